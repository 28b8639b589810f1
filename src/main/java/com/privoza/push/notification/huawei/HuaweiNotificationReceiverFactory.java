/*
 * Singleton factory that picks the Huawei receiver for any device whose brand string equals HUAWEI
 * in any case, such as "Huawei". newInstance ignores the context and needs no manifest
 * configuration.
 */
package com.privoza.push.notification.huawei;

import android.content.Context;

import com.privoza.push.notification.NotificationReceiver;
import com.privoza.push.notification.NotificationReceiverFactory;

public class HuaweiNotificationReceiverFactory implements NotificationReceiverFactory {
    public static final HuaweiNotificationReceiverFactory INSTANCE = new HuaweiNotificationReceiverFactory();

    @Override
    public boolean support(String brand) {
        return "HUAWEI".equalsIgnoreCase(brand);
    }

    @Override
    public NotificationReceiver newInstance(Context context) {
        return new HuaweiNotificationReceiver();
    }
}
