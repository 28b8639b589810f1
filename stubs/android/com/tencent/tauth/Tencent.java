// Stand-in for the QQ open SDK, which no registry serves: the Tencent entry point as
// QQShareActivity uses it. A share goes to the QQ client when one is installed and its result
// comes back through onActivityResultData; without the client the listener gets onError at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE = 0x5171;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ未安装"));
            return;
        }
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * Returns false for a request that is not a share; RESULT_OK completes, anything else cancels.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
