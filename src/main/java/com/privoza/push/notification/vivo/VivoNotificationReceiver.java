/*
 * Gets a vivo push registration id by two paths: a local broadcast from VivoPushMessageReceiver,
 * and the turnOnPush callback that reads getRegId directly. init registers the broadcast receiver
 * before touching PushClient, then checks the manifest, checks support, initializes and turns push
 * on. destroy unregisters the receiver. Either path can report success, so the listener may
 * receive the id more than once.
 */
package com.privoza.push.notification.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privoza.push.notification.NotificationReceiver;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VivoNotificationReceiver implements NotificationReceiver {
    public static final String NAME = "vivo";

    private static final String TAG = "VivoNotificationReceive";
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void init(Context context, NotificationReceiverListener listener) {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String regId = intent.getStringExtra(VivoPushMessageReceiver.EXTRA_REG_ID);
                listener.onReceiveIdSuccess(context, NAME, regId);
            }
        };
        // Registered before initialize so that a regId broadcast sent during setup reaches this
        // receiver.
        VivoPushMessageReceiver.registerReceiver(context, broadcastReceiver);
        PushClient pushClient = PushClient.getInstance(context);
        try {
            pushClient.checkManifest();
        } catch (VivoPushException e) {
            listener.onReceiveIdError(context, new Exception("vivo推送配置不正确", e));
            // Returns early, so initialize and turnOnPush are never called when the manifest check
            // fails.
            return;
        }
        if (pushClient.isSupport()) {
            pushClient.initialize();
            pushClient.turnOnPush(state -> {
                // 不成功则不需要获取regid了
                if (state == VivoErrorCode.Success.code || state == VivoErrorCode.SuccessAlready.code) {
                    String regId = pushClient.getRegId();
                    // An empty regId is not reported from this callback, which leaves the
                    // broadcast path as the only source of the id.
                    if (!TextUtils.isEmpty(regId)) {
                        listener.onReceiveIdSuccess(context, NAME, regId);
                    }
                } else {
                    // Failure codes become text through fromCode; for example, state 1002 gives
                    // "code: 1002, desc: ..." from TooFast.
                    listener.onReceiveIdError(context, new Exception("vivo开启推送失败, " + VivoErrorCode.fromCode(state)));
                }
            });
        } else {
            listener.onReceiveIdError(context, new Exception("vivo库检测不支持推送"));
        }
    }

    @Override
    public void destroy(Context context) {
        VivoPushMessageReceiver.unregisterReceiver(context, broadcastReceiver);
    }
}
