// Stand-in for the vendor's push SDK, which no registry serves: the BroadcastReceiver base class
// the app's receiver extends. Only the vendor's push service sends to it, and there is none here,
// so onReceive ignores everything; the callbacks do nothing until overridden.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
