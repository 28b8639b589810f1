/*
 * Builds the OPPO receiver for the brand strings OPPO or OnePlus in any case, reading its app key
 * and secret from the application's manifest meta-data. newInstance fails fast. A failed package
 * lookup becomes IllegalArgumentException, and an absent or empty key or secret becomes
 * IllegalStateException, so callers must catch these or make sure the meta-data is declared.
 */
package com.privoza.push.notification.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.privoza.push.notification.NotificationReceiver;
import com.privoza.push.notification.NotificationReceiverFactory;

public class OppoNotificationReceiverFactory implements NotificationReceiverFactory {
    public static final OppoNotificationReceiverFactory INSTANCE = new OppoNotificationReceiverFactory();

    public static final String APP_KEY = "com.privoza.push.oppo.app_key";
    public static final String APP_SECRET = "com.privoza.push.oppo.app_secret";

    @Override
    public boolean support(String brand) {
        return "OnePlus".equalsIgnoreCase(brand) || "OPPO".equalsIgnoreCase(brand);
    }

    @Override
    public NotificationReceiver newInstance(Context context) {
        ApplicationInfo applicationInfo;
        try {
           // GET_META_DATA is required, because without it the metaData bundle on the returned
           // info is not filled in.
           applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
           throw new IllegalArgumentException("无法获取meta-data信息", e);
        }
        Bundle bundle = applicationInfo.metaData;
        // 没有任何meta-data时bundle为null，按缺少配置处理
        String appKey = bundle != null ? bundle.getString(APP_KEY) : null;
        String appSecret = bundle != null ? bundle.getString(APP_SECRET) : null;

        // TextUtils.isEmpty treats null and "" alike, so a key declared with an empty value fails
        // the same way as a missing one.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            throw new IllegalStateException("oppo推送创建失败，AndroidManifest.xml中没有找到以下meta-data" +
                    ", name: " + APP_KEY +
                    "," + APP_SECRET);
        }
        return new OppoNotificationReceiver(appKey, appSecret);
    }
}
