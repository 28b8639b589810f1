/*
 * Connects Xiaomi push registration to a NotificationReceiverListener. init first installs a
 * broadcast receiver through MiMessageReceiver that turns the registration-id or error extra into
 * a success or error callback. It then sends the push SDK's log output to Android Log and starts
 * registration with the app id and key given to the constructor. destroy unregisters that
 * receiver, and only does so once init has created it.
 */
package com.privoza.push.notification.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privoza.push.notification.NotificationReceiver;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiNotificationReceiver implements NotificationReceiver {
    public static final String NAME = "xiaomi";
    private String appId;
    private String appKey;
    private BroadcastReceiver broadcastReceiver;

    public MiNotificationReceiver(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void init(Context context, NotificationReceiverListener listener) {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String pushId = intent.getStringExtra(MiMessageReceiver.EXTRA_REG_ID);
                String error = intent.getStringExtra(MiMessageReceiver.EXTRA_ERROR);
                // An error extra wins over any registration id. If neither extra is present, the
                // success callback is still made, with a null pushId.
                if (error != null) {
                    listener.onReceiveIdError(context, new Exception(error));
                    return;
                }
                listener.onReceiveIdSuccess(context, NAME, pushId);
            }
        };
        // The receiver is in place before registerPush below starts registration, so the result it
        // reports has a listener waiting for it.
        MiMessageReceiver.registerReceiver(context, broadcastReceiver);
        //注册日志
        Logger.setLogger(context, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Messages that carry a throwable are logged at error level under the tag
                // "mipush", and plain messages at debug level.
                Log.e("mipush", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("mipush", content);
            }
        });
        //注册服务
        MiPushClient.registerPush(context, appId, appKey);
    }

    @Override
    public void destroy(Context context) {
        // Guards against destroy being called without an earlier init.
        if (broadcastReceiver != null) {
            MiMessageReceiver.unregisterReceiver(context, broadcastReceiver);
        }
    }
}
