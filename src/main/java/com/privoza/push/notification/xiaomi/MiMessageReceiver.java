/*
 * Forwards the push SDK's registration result inside the app. Listeners subscribe through
 * registerReceiver, the SDK calls onReceiveRegisterResult, and that method sends one local
 * broadcast for each register command.
 */
package com.privoza.push.notification.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * SDK receiver that relays the registration result to in-process listeners by local broadcast:
 * the reg id on success (result code 0), otherwise the reason in EXTRA_ERROR.
 */
public class MiMessageReceiver extends PushMessageReceiver {
    public static final String ACTION_REG_ID = MiMessageReceiver.class.getName() + ".reg_id";
    /**
     * Shares its string with ACTION_REG_ID, but one is an action and the other an extra key, so
     * they do not clash.
     */
    public static final String EXTRA_REG_ID = MiMessageReceiver.class.getName() + ".reg_id";
    public static final String EXTRA_ERROR = MiMessageReceiver.class.getName() + ".error";

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_REG_ID);
        // LocalBroadcastManager keeps delivery within this process. Each registration should be
        // paired with unregisterReceiver to drop the listener.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Results for any other command reaching this callback are ignored and send no broadcast.
        if (!MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            return;
        }
        Intent intent = new Intent(ACTION_REG_ID);
        List<String> arguments = message.getCommandArguments();
        // Success needs both result code 0 and at least one argument, and the first argument is
        // taken as the reg id. A non-zero code or an empty argument list sends the reason instead.
        if (message.getResultCode() == 0 && arguments != null && !arguments.isEmpty()) {
            intent.putExtra(EXTRA_REG_ID, arguments.get(0));
        } else {
            intent.putExtra(EXTRA_ERROR, message.getReason());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
