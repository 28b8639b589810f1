/*
 * Relays the HMS push token to the listener. init registers a local broadcast receiver with
 * HuaweiPushService and then turns on HMS auto-init. destroy unregisters that same receiver, so it
 * must follow init.
 */
package com.privoza.push.notification.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoza.push.notification.NotificationReceiver;
import com.huawei.hms.push.HmsMessaging;

public class HuaweiNotificationReceiver implements NotificationReceiver {
    public static final String NAME = "huawei";
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void init(Context context, NotificationReceiverListener listener) {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String token = intent.getStringExtra(HuaweiPushService.EXTRA_TOKEN);
                String error = intent.getStringExtra(HuaweiPushService.EXTRA_TOKEN_ERROR);
                // An error extra takes precedence over any token extra in the same intent.
                if (error != null) {
                    listener.onReceiveIdError(context, new Exception(error));
                } else {
                    listener.onReceiveIdSuccess(context, NAME, token);
                }
            }
        };
        HuaweiPushService.registerReceiver(context, broadcastReceiver);

        // Runs after the receiver is registered, because a local broadcast is not buffered and a
        // token sent before registration would be lost.
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    @Override
    public void destroy(Context context) {
        HuaweiPushService.unregisterReceiver(context, broadcastReceiver);
    }
}
