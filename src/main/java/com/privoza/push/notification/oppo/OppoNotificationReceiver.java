/*
 * Registers with the Heytap push library using the app key and secret supplied by the factory, and
 * reports the register ID through the listener. init first checks push support and reports an
 * error instead of registering when push is unsupported. Of the callback methods, only onRegister
 * does anything, and destroy is empty.
 */
package com.privoza.push.notification.oppo;

import android.content.Context;

import com.privoza.push.notification.NotificationReceiver;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoNotificationReceiver implements NotificationReceiver {
    public static final String NAME = "oppo";

    private String appKey;
    private String appSecret;

    public OppoNotificationReceiver(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public void init(Context context, NotificationReceiverListener listener) {
        HeytapPushManager.init(context, true);
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // 注册接口，响应码responseCode，responseCode=0操作成功，注册ID:registerID
                    if (responseCode == 0) {
                        listener.onReceiveIdSuccess(context, NAME, registerID);
                    } else {
                        // Any nonzero code becomes an error whose message ends with that code; for
                        // example, responseCode 12 yields a message ending in "12".
                        listener.onReceiveIdError(context, new Exception(NAME + "获取id错误, 错误码: " + responseCode));
                    }
                }

                @Override
                public void onUnRegister(int responseCode) {
                }

                @Override
                public void onGetPushStatus(int responseCode, int status) {
                }

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {
                }

                @Override
                public void onSetPushTime(int responseCode, String s) {
                }
            });
        } else {
            // An unsupported device gets its error synchronously, inside init, rather than through
            // a later callback.
            listener.onReceiveIdError(context, new Exception("oppo库检测结果不支持推送"));
        }
    }

    @Override
    public void destroy(Context context) {
    }
}
