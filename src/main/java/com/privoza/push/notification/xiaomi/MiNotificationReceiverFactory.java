/*
 * Chooses Xiaomi push for devices whose brand is "xiaomi" or "Redmi", in any letter case. It
 * builds a MiNotificationReceiver from an app id and key read out of this application's manifest
 * meta-data. A missing package or missing keys end in an exception instead of a receiver.
 */
package com.privoza.push.notification.xiaomi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.privoza.push.notification.NotificationReceiver;
import com.privoza.push.notification.NotificationReceiverFactory;

public class MiNotificationReceiverFactory implements NotificationReceiverFactory {
    public static final MiNotificationReceiverFactory INSTANCE = new MiNotificationReceiverFactory();
    public final static String APP_ID = "com.privoza.push.xiaomi.app_id";
    private final static String APP_KEY = "com.privoza.push.xiaomi.app_key";

    @Override
    public boolean support(String brand) {
        // For example, "XIAOMI" and "redmi" both match, while any other brand returns false.
        return "xiaomi".equalsIgnoreCase(brand) || "Redmi".equalsIgnoreCase(brand);
    }

    @Override
    public NotificationReceiver newInstance(Context context) throws IllegalStateException, IllegalArgumentException {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package name, so this only fires if the package
            // manager cannot resolve it.
            throw new IllegalArgumentException("无法获取meta-data信息", e);
        }
        // metaData is null when the manifest declares none; that also ends in the exception below.
        Bundle metaData = appInfo.metaData == null ? Bundle.EMPTY : appInfo.metaData;
        // Bundle.getString returns null for a value stored as a number rather than as text, so
        // such an entry also fails the check below.
        String appId = metaData.getString(APP_ID);
        String appKey = metaData.getString(APP_KEY);
        // Both values are required. A null or empty value for either throws, and the message names
        // both keys.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
            throw new IllegalStateException("小米推送创建失败，AndroidManifest.xml中没有找到以下meta-data, name: " +
                    APP_ID + "," + APP_KEY);
        // Surrounding whitespace is trimmed before the values reach the receiver.
        return new MiNotificationReceiver(appId.trim(), appKey.trim());
    }
}
