package com.privoza.push.notification;

import android.content.Context;

/**
 * support receives the device brand string, and each shown implementation matches it
 * case-insensitively.
 */
public interface NotificationReceiverFactory {
    boolean support(String brand);
    NotificationReceiver newInstance(Context context);
}
