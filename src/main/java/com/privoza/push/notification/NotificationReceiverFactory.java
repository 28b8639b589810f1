package com.privoza.push.notification;

import android.content.Context;

/**
 * support receives the device manufacturer string, and each shown implementation matches it
 * case-insensitively.
 */
public interface NotificationReceiverFactory {
    boolean support(String manufacturer);
    NotificationReceiver newInstance(Context context);
}
