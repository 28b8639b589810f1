/*
 * Receives registration ids from the vivo push SDK and rebroadcasts each one locally on
 * ACTION_REG_ID, where VivoNotificationReceiver listens through registerReceiver. The static
 * helpers use LocalBroadcastManager, so the broadcast stays inside the app process. An id reaches
 * only the receivers registered at the moment it is sent.
 */
package com.privoza.push.notification.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    /**
     * The action and the extra key are the same string, but they sit in separate namespaces of the
     * Intent, so they do not clash.
     */
    public static final String ACTION_REG_ID = VivoPushMessageReceiver.class.getName() + ".reg_id";
    public static final String EXTRA_REG_ID = VivoPushMessageReceiver.class.getName() + ".reg_id";

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(VivoPushMessageReceiver.ACTION_REG_ID);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Intent intent = new Intent(ACTION_REG_ID);
        intent.putExtra(EXTRA_REG_ID, regId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
