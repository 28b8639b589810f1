/*
 * HMS message service that relays token results to in-process listeners. onNewToken and
 * onTokenError each send a local broadcast on ACTION_TOKEN, and registerReceiver subscribes a
 * receiver to exactly that action. LocalBroadcastManager keeps the broadcast inside the app
 * process, so only receivers registered through these helpers see the result.
 */
package com.privoza.push.notification.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.push.HmsMessageService;

public class HuaweiPushService extends HmsMessageService {
    private static final String TAG = "HuaweiPushService";

    /**
     * ACTION_TOKEN and EXTRA_TOKEN hold the same string. One names the intent action and the other
     * an extra key, so the two never collide.
     */
    public static final String ACTION_TOKEN = HuaweiPushService.class.getName() + ".token";
    public static final String EXTRA_TOKEN = HuaweiPushService.class.getName() + ".token";
    public static final String EXTRA_TOKEN_ERROR = HuaweiPushService.class.getName() + ".token_error";

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(HuaweiPushService.ACTION_TOKEN);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken: " + token);
        Intent intent = new Intent(ACTION_TOKEN);
        intent.putExtra(EXTRA_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTokenError(Exception e) {
        // 获取token失败
        Log.e(TAG, "onTokenError: ", e );
        Intent intent = new Intent(ACTION_TOKEN);
        // Only the message text travels in the intent, so receivers see the error string but not
        // the exception or its type.
        intent.putExtra(EXTRA_TOKEN_ERROR, e.getMessage());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
