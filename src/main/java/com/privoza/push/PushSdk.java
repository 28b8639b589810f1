/*
 * Static entry point for push messaging. init stores the server URL and the notification icon,
 * creates the notification channel, and starts and binds PushService only in the app's main
 * process. The other methods forward to PushService, and both bindService and unbindService pass
 * the same ServiceConnection. getNotificationReceiver picks a phone-maker receiver by matching the
 * device brand against a fixed list of factories. Until init has run, getUrl returns null and
 * getNotificationSmallIcon returns 0.
 */
package com.privoza.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.privoza.push.notification.NotificationReceiver;
import com.privoza.push.notification.NotificationReceiverFactory;
import com.privoza.push.notification.huawei.HuaweiNotificationReceiverFactory;
import com.privoza.push.notification.oppo.OppoNotificationReceiverFactory;
import com.privoza.push.notification.vivo.VivoNotificationReceiverFactory;
import com.privoza.push.notification.xiaomi.MiNotificationReceiverFactory;

import java.util.Arrays;
import java.util.List;

public class PushSdk {

    /**
     * Id of the channel created in createPushNotificationChannel; on Android O and later,
     * notifications posted to a channel id that doesn't exist are not shown.
     */
    public static final String PUSH_CHANNEL_ID = "com.privoza.push";

    /**
     * volatile so that values written by init on one thread are visible to readers on other
     * threads.
     */
    private static volatile int notificationSmallIcon;
    private static volatile String url;
    /**
     * Order matters: getNotificationReceiver returns the first factory whose support accepts the
     * brand.
     */
    private static List<NotificationReceiverFactory> notificationReceiverFactories = Arrays.asList(
            HuaweiNotificationReceiverFactory.INSTANCE,
            OppoNotificationReceiverFactory.INSTANCE,
            VivoNotificationReceiverFactory.INSTANCE,
            MiNotificationReceiverFactory.INSTANCE
    );

    public static void init(Context context, String url, int notificationSmallIcon) {
        PushSdk.notificationSmallIcon = notificationSmallIcon;
        PushSdk.url = url;
        // 创建推送通知 channel
        createPushNotificationChannel(context);
        // Other processes of the app get the stored settings and the channel but never start or
        // bind the service.
        if (inMainProcess(context)) {
            startPushService(context);
        }
    }

    @Nullable
    static NotificationReceiver getNotificationReceiver(Context context) {
        // Returns null when no factory supports the brand.
        String brand = Build.BRAND;
        for (NotificationReceiverFactory factory : notificationReceiverFactories) {
            if (factory.support(brand)) {
                return factory.newInstance(context);
            }
        }

        return null;
    }

    public static int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    static String getUrl() {
        return url;
    }

    /**
     * True only when an entry in the running-process list has this process's pid and the
     * application's main process name; false if the ActivityManager is unavailable or no entry
     * matches.
     */
    private static boolean inMainProcess(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            String mainProcessName = context.getApplicationInfo().processName;
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo rai : infos) {
                if (rai.pid == myPid && mainProcessName.equals(rai.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void createPushNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    PUSH_CHANNEL_ID,
                    context.getString(R.string.push_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription(context.getString(R.string.push_channel_desc));
            NotificationManagerCompat.from(context).createNotificationChannel(channel);
        }
    }

    /**
     * The service is initialised before it is bound.
     */
    private static void startPushService(Context context) {
        PushService.init(context);
        bindService(context);
    }

    /**
     * Uses the shared serviceConnection, so a later unbindService call releases this same binding.
     */
    public static void bindService(Context context) {
        PushService.bindService(context, serviceConnection);
    }

    public static void unbindService(Context context) {
        PushService.unbindService(context, serviceConnection);
    }

    public static void bindUser(Context context, String userId) {
        PushService.bindUser(context, userId);
    }

    public static void unbindUser(Context context) {
        PushService.unbindUser(context);
    }

    public static void subscribe(Context context, String[] topics) {
        PushService.subscribe(context, topics);
    }

    public static void unsubscribe(Context context, String[] topics) {
        PushService.unsubscribe(context, topics);
    }

    /**
     * Both callbacks are empty, so no binder is kept; the object only serves as the handle that
     * bindService and unbindService share.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Passes the receiver straight to PushService; unregisterReceiver needs the same instance.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        PushService.registerReceiver(context, receiver);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        PushService.unregisterReceiver(context, receiver);
    }
}
