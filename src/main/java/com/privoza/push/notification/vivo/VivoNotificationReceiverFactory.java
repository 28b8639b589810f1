/*
 * Singleton factory that picks the vivo receiver when the brand string equals vivo in any case.
 * newInstance ignores the context and needs no manifest configuration, unlike the OPPO factory,
 * which reads meta-data.
 */
package com.privoza.push.notification.vivo;

import android.content.Context;

import com.privoza.push.notification.NotificationReceiver;
import com.privoza.push.notification.NotificationReceiverFactory;

public class VivoNotificationReceiverFactory implements NotificationReceiverFactory {
    public static final VivoNotificationReceiverFactory INSTANCE = new VivoNotificationReceiverFactory();

    @Override
    public boolean support(String brand) {
        return "vivo".equalsIgnoreCase(brand);
    }

    @Override
    public NotificationReceiver newInstance(Context context) {
        return new VivoNotificationReceiver();
    }
}
