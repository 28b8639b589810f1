// Stand-in for the vendor's push SDK, which no registry serves: HeytapPushManager as the app's
// push receiver uses it. There is no vendor push service behind it, so isSupportPush is false and
// register reports a non-zero response code with no register id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-1, null);
    }
}
