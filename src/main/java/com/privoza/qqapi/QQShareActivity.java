/*
 * onCreate stores a new Tencent instance in the static mTencent, then processIntent sends only
 * ACTION_SHARE intents on to shareContent. shareContent copies the extras into a QQ share bundle
 * and calls shareToQQ with qqShareListener. QQ's answer comes back through onActivityResult, which
 * hands it to that same listener. Every error path goes through failed, which returns RESULT_ERROR
 * with a code and description and finishes. Messages appear through toastMessage, which logs them
 * and shows a toast on the UI thread, replacing any earlier toast.
 */
package com.privoza.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privoza.PlatformUtil;
import com.privoza.wxapi.WXEntryActivity;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a link to QQ from the ACTION_SHARE intent built by buildIntent; a missing argument ends
 * it with RESULT_ERROR, and QQ's answer ends it with its result.
 */
public class QQShareActivity extends Activity {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String APP_AUTHORITIES = "com.tencent.sample.fileprovider";
    /**
     * Passed as the "cflag" share parameter on every share.
     */
    public static final int mExtraFlag = 0;
    /**
     * Static, so it is shared by all instances of this activity and replaced on each onCreate.
     */
    public static Tencent mTencent;
    public static final String ACTION_SHARE = QQShareActivity.class.getName() + ".share";
    /**
     * Error code returned when the share request is never sent, for example when extras or
     * targetUrl are missing.
     */
    public static final int CODE_NOT_SEND_REQ = 1;

    Toast mToast;
    /**
     * Both keys are prefixed with WXEntryActivity's class name, not this class's, giving for
     * example "com.privoza.wxapi.WXEntryActivity.error_code".
     */
    public static final String EXTRA_ERROR_CODE = WXEntryActivity.class.getName() + ".error_code";
    public static final String EXTRA_ERROR_DESC = WXEntryActivity.class.getName() + ".error_desc";
    public static final int RESULT_ERROR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext(), APP_AUTHORITIES);
        processIntent();
    }

    private void processIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_SHARE leads to a share. Any other action sets no result here.
        if (ACTION_SHARE.equals(action)) {
            shareContent(intent.getExtras());
        }
    }

    private void shareContent(Bundle extras) {
        // With no extras at all, the activity ends at once with RESULT_ERROR and code 1.
        if (extras == null) {
            failed(CODE_NOT_SEND_REQ, "未提供参数");
            return;
        }
        if (mTencent != null) {
            Bundle params = new Bundle();
            params.putString("title", extras.getString("title"));
            // appName is copied only when a caller adds it to the intent itself, since buildIntent
            // never sets it.
            if (extras.getString("appName") != null)
                params.putString("appName", extras.getString("appName"));
            params.putInt("cflag", mExtraFlag);
            //分享的跳转url
            String url = extras.getString("targetUrl");
            // A null targetUrl or the single character "-" counts as missing. For example,
            // targetUrl "-" ends the activity with RESULT_ERROR, code 1 and the targetUrl
            // description.
            if (url != null && !"-".equals(url))
                params.putString("targetUrl", url);
            else {
                failed(CODE_NOT_SEND_REQ, "targetUrl参数不能为空");
                return;
            }
            //分享内容的摘要
            if (extras.getString("summary") != null)
                params.putString("summary", extras.getString("summary"));
            //分享图片的url
            if (extras.getString("imageUrl") != null)
                params.putString("imageUrl", extras.getString("imageUrl"));
            // The outcome arrives later through onActivityResult, not from this call.
            mTencent.shareToQQ(this, params, qqShareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent matches the result to its own request and reports it to qqShareListener, which
        // sets the result and finishes.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

    }

    /**
     * Callbacks toast and log, then end the activity: RESULT_OK on complete, RESULT_CANCELED on
     * cancel, and RESULT_ERROR with QQ's error on error.
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            toastMessage(QQShareActivity.this, "onCancel: ", "");
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void onComplete(Object response) {
            toastMessage(QQShareActivity.this, "onComplete: " + response.toString(), "");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(UiError e) {
            toastMessage(QQShareActivity.this, "onError: " + e.errorMessage, "e");
            // QQ's own errorCode and errorMessage become the RESULT_ERROR extras.
            failed(e.errorCode, e.errorMessage);
        }

        @Override
        public void onWarning(int code) {
            // Warnings never finish the activity. Only code -19 shows a toast, and every other
            // code is ignored.
            switch (code) {
                case -19:
                    toastMessage(QQShareActivity.this, "onWarning: 请授权手Q访问分享的文件的读取权限!", "");
                    break;
            }
        }
    };

    /**
     * 唤起QQ分享
     */
    public void doShareToQQ(Bundle params) {
        // Shares only when the package "com.tencent.mobileqq" is installed. Otherwise it only
        // shows a toast.
        if (PlatformUtil.isInstallApp(getApplicationContext(), "com.tencent.mobileqq")) {
            if (mTencent != null)
                mTencent.shareToQQ(this, params, qqShareListener);
        } else
            toastMessage(QQShareActivity.this, "您还没有安装QQ，请先安装QQ客户端", "");
    }

    private void showToast(String content) {
        // The existing toast is reused with new text while the activity is not finishing. In every
        // other case a new toast replaces it.
        if (mToast != null && !super.isFinishing()) {
            mToast.setText(content);
            mToast.show();
        } else {
            mToast = Toast.makeText(QQShareActivity.this, content, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void toastMessage(Activity context, final String msg,
                             final String appendMsg) {
        // appendMsg picks the log level under the tag "sdkDemo": "w" gives warn, "e" gives error,
        // and any other value gives debug.
        if ("w".equals(appendMsg))
            Log.w("sdkDemo", msg);
        else if ("e".equals(appendMsg))
            Log.e("sdkDemo", msg);
        else
            Log.d("sdkDemo", msg);
        // The toast is built on the UI thread, so callbacks on other threads can call this. The
        // earlier toast is cancelled first, so only the newest message stays visible.
        context.runOnUiThread(() -> {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            mToast.show();

        });
    }

    /**
     * The code and description go back as extras under EXTRA_ERROR_CODE and EXTRA_ERROR_DESC along
     * with RESULT_ERROR, and the activity then finishes.
     */
    private void failed(int resultCode, String errorDesc) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ERROR_CODE, resultCode);
        data.putExtra(EXTRA_ERROR_DESC, errorDesc);
        setResult(RESULT_ERROR, data);
        finish();
    }

    /**
     * Builds the intent that shareContent reads. A null url here later ends the share with
     * RESULT_ERROR, while null title, summary or image are simply left out or passed on as null.
     */
    public static Intent buildIntent(Context context, String articleTitle, String articleSummary, String url, String articleImage) {
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.setAction(ACTION_SHARE);
        intent.putExtra("title", articleTitle);
        intent.putExtra("targetUrl", url);
        intent.putExtra("summary", articleSummary);
        intent.putExtra("imageUrl", articleImage);
        return intent;
    }
}
