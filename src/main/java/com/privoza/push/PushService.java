/*
 * Runs a background Android service that holds one push websocket client, keeps a user binding and
 * a set of topics, and turns incoming pushes into local broadcasts and system notifications.
 * Callers use the static helpers, which send explicit start intents that onStartCommand routes to
 * the private bindUser, unbindUser, subscribe and unsubscribe methods. onCreate builds the client
 * through initAndConnect, either at once or after a third-party notification receiver reports its
 * id. Requests made while disconnected are kept in bindState, userId and subscription, and the
 * listener's onConnect replays them on the main looper whenever the client reports a connection.
 * Apps read message payloads by registering a receiver for ACTION_MESSAGE.
 */
package com.privoza.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privoza.push.notification.NotificationReceiver;
import com.jalvinor.push.client.PushListener;
import com.jalvinor.push.client.PushWebSocketClient;
import com.jalvinor.push.common.Notification;
import com.jalvinor.push.common.PublishDataMessage;
import com.jalvinor.push.common.PushType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushService extends Service {
    private static final String TAG = "PushService";

    /**
     * ACTION_INIT has no branch in onStartCommand; starting the service is enough, because
     * onCreate does the connecting on the first start.
     */
    public static final String ACTION_INIT = PushService.class.getName() + ".init";
    public static final String ACTION_SUBSCRIBE = PushService.class.getName() + ".subscribe";
    public static final String ACTION_UNSUBSCRIBE = PushService.class.getName() + ".unsubscribe";
    public static final String ACTION_BIND = PushService.class.getName() + ".bind";
    public static final String ACTION_UNBIND = PushService.class.getName() + ".unbind";
    public static final String ACTION_MESSAGE = PushService.class.getName() + ".message";
    public static final String EXTRA_TOPICS = PushService.class.getName() + ".topics";
    public static final String EXTRA_USER_ID = PushService.class.getName() + ".user_id";
    /**
     * Holds the same string as ACTION_MESSAGE, but one is used as an intent action and the other
     * as an extra key, so they do not clash.
     */
    public static final String EXTRA_MESSAGE = PushService.class.getName() + ".message";

    private static final String PREF_NAME = PushService.class.getName();
    /**
     * Key for the device id that getOrCreateDeviceId stores in the preferences file named
     * PREF_NAME.
     */
    private static final String PREF_KEY_DEVICE_ID = PushService.class.getName() + ".device_id";

    private PushWebSocketClient pushClient;
    private NotificationReceiver notificationReceiver;
    /**
     * Posted notifications take this value and then increase it by one, so each gets its own id
     * and does not replace an earlier one.
     */
    private int notificationId = 0;
    /**
     * Only read while bindState is BIND_STATE_BIND, and only set when bindUser runs without a
     * connection.
     */
    private String userId;
    /**
     * Topics the app wants, updated whether or not the client is connected and sent in full on
     * every connect. Because it is a set, subscribing to the same topic twice keeps one entry.
     */
    private Set<String> subscription = new HashSet<>();
    /**
     * Pending bind action to replay on the next connect, where NONE means nothing is pending. It
     * changes only while disconnected, and onConnect resets it to NONE after the replay.
     */
    private int bindState = BIND_STATE_NONE;
    /**
     * Set in onDestroy so that an initAndConnect still queued on the handler does not create a new
     * client afterwards.
     */
    private boolean destroyed;
    private static final int BIND_STATE_NONE = 0;
    private static final int BIND_STATE_BIND = 1;
    private static final int BIND_STATE_UNBIND = 2;

    /**
     * Posted work runs on the main thread, the same thread as the service lifecycle callbacks, so
     * the fields above need no locking.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PushListener listener = new PushListener() {
        @Override
        public void onConnect() {
            Log.i(TAG, "onConnect: 建立连接");
            // 在handler线程中处理避免多线程的锁的问题，保证执行的原子性
            handler.post(() -> {
                // Listener callbacks can arrive off the main thread. Posting here keeps bindState,
                // userId and subscription touched only on the main looper, the same thread that
                // runs onStartCommand. After onDestroy has cleared the client there is nothing to
                // replay.
                if (!isInit()) {
                    return;
                }
                if (bindState != BIND_STATE_NONE) {
                    // 连接改变，重新绑定或者重新取消绑定
                    if (bindState == BIND_STATE_BIND) {
                        pushClient.bind(userId, e -> {
                            if (e != null) {
                                Log.e(TAG, "连接完成绑定失败", e);
                            }
                        });
                    } else {
                        pushClient.unbind(e -> {
                            if (e != null) {
                                Log.e(TAG, "连接完成解绑失败", e);
                            }
                        });
                    }
                    // Cleared after one replay, so a later reconnect sends no bind or unbind again
                    // unless a new offline request sets the state.
                    bindState = BIND_STATE_NONE;
                }

                // 重新订阅
                pushClient.subscribe(subscription.toArray(new String[0]), e -> {
                    if (e != null) {
                        Log.e(TAG, "连接完成订阅失败: ", e);
                    }
                });
            });
        }

        @Override
        public void onDisconnect() {
            Log.i(TAG, "推送服务断开连接");
        }

        @Override
        public void onKick() {
            Log.i(TAG, "推送服务被踢下线");
        }

        @Override
        public void onMessage(PublishDataMessage message) {
            Log.d(TAG, "推送消息: " + message.getContent());
            // Any type other than the three checked below is ignored.
            PushType type = message.getType();
            if (type == PushType.All) {
                dispatchMessage(message.getContent());
                publishNotification(message.getNotification());
            } else if (type == PushType.Message) {
                dispatchMessage(message.getContent());
            } else if (type == PushType.Notification) {
                publishNotification(message.getNotification());
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed, which runs onCreate and starts connecting;
     * the binder returned in onBind carries no methods.
     */
    public static void bindService(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, PushService.class), connection, BIND_AUTO_CREATE);
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void init(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_INIT);
        context.startService(intent);
    }

    /**
     * Like the other helpers, this only sends a start intent; the request is handled later on the
     * main thread in onStartCommand, not during this call.
     */
    public static void bindUser(Context context, String userId) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_BIND);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startService(intent);
    }

    public static void unbindUser(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_UNBIND);
        context.startService(intent);
    }

    public static void subscribe(Context context, String[] topics) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_SUBSCRIBE);
        intent.putExtra(EXTRA_TOPICS, topics);
        context.startService(intent);
    }

    public static void unsubscribe(Context context, String[] topics) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_UNSUBSCRIBE);
        intent.putExtra(EXTRA_TOPICS, topics);
        context.startService(intent);
    }

    /**
     * 注册自定义消息广播监听器
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // Receivers read the payload string under EXTRA_MESSAGE and get only the broadcasts that
        // dispatchMessage sends through LocalBroadcastManager in this process.
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "创建推送服务");
        // url and deviceId are read once here and captured by the posted lambdas, so a late id
        // callback connects with the same values.
        final String url = PushSdk.getUrl();
        final String deviceId = getOrCreateDeviceId();
        this.notificationReceiver = PushSdk.getNotificationReceiver(this);
        // With a third-party receiver, connecting waits for its id callback; the client is built
        // on either outcome, with a null name and id when the id could not be obtained.
        if (this.notificationReceiver != null) {
            this.notificationReceiver.init(getApplicationContext(), new NotificationReceiver.NotificationReceiverListener() {
                @Override
                public void onReceiveIdSuccess(Context context, String name, String id) {
                    Log.i(TAG, String.format("获取到三方推送id, name: %s, id: %s", name, id));
                    // 在主线程中执行
                    handler.post(() -> initAndConnect(url, deviceId, name, id));
                }

                @Override
                public void onReceiveIdError(Context context, Exception e) {
                    Log.e(TAG, "获取三方推送id失败, 放弃使用三方推送", e);
                    // 在主线程中执行
                    handler.post(() -> initAndConnect(url, deviceId, null, null));
                }
            });
        } else {
            Log.i(TAG, "没有检测到可以使用的三方推送, 不使用三方推送");
            // Called directly because onCreate already runs on the main thread.
            this.initAndConnect(url, deviceId, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "销毁推送服务");
        // Set before closing so any initAndConnect already queued on the handler returns without
        // connecting.
        destroyed = true;
        if (notificationReceiver != null) {
            notificationReceiver.destroy(getApplicationContext());
        }

        if (pushClient != null) {
            pushClient.close(e -> {
                if (e != null) {
                    Log.e(TAG, "close: ", e);
                }
            });
            // Clearing the field makes isInit false, so an onConnect runnable still queued returns
            // early, and makes isConnected false for any later request.
            pushClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding therefore only keeps the service alive; callers get no methods to call through
        // this binder.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart a killed service and call this with a null intent;
        // such a restart reconnects through onCreate and handles no request here.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_BIND.equals(action)) {
                bindUser(intent.getStringExtra(EXTRA_USER_ID));
            } else if (ACTION_UNBIND.equals(action)) {
                unbindUser();
            } else if (ACTION_SUBSCRIBE.equals(action)) {
                subscribe(intent.getStringArrayExtra(EXTRA_TOPICS));
            } else if (ACTION_UNSUBSCRIBE.equals(action)) {
                unsubscribe(intent.getStringArrayExtra(EXTRA_TOPICS));
            }
        }

        return START_STICKY;
    }

    private String getOrCreateDeviceId() {
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The id is created once as a random UUID and stored, so later service instances report
        // the same device id; apply writes it asynchronously.
        String deviceId = preferences.getString(PREF_KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    private void initAndConnect(String url, String deviceId, String pushName, String pushId) {
        // Both third-party id callbacks and the direct path end here. This guard keeps a second
        // call from creating another client while one exists, or any after onDestroy.
        if (isInit() || destroyed) {
            return;
        }

        // pushName and pushId are null when no third-party id was obtained.
        pushClient = new PushWebSocketClient(url, deviceId, pushName, pushId, 60);
        pushClient.setListener(listener);
        pushClient.connect(e -> {
            if (e != null) {
                Log.e(TAG, "initAndConnect: ", e);
            }
        });
    }

    private boolean isInit() {
        return pushClient != null;
    }

    private boolean isConnected() {
        // Created is not the same as connected: isInit can be true while the socket is down, and
        // requests are then recorded instead of sent.
        return pushClient != null && pushClient.isConnected();
    }

    private void bindUser(String userId) {
        Log.i(TAG, "推送绑定用户: " + userId);
        // When connected, the bind is sent at once and nothing is recorded; otherwise the user id
        // is stored for onConnect to send.
        if (isConnected()) {
            pushClient.bind(userId, e -> {
                if (e != null) {
                    Log.e(TAG, "bind: ", e);
                }
            });
        } else {
            this.userId = userId;
            this.bindState = BIND_STATE_BIND;
        }
    }

    private void unbindUser() {
        Log.i(TAG, "推送取消绑定");
        if (isConnected()) {
            pushClient.unbind(e -> {
                if (e != null) {
                    Log.e(TAG, "unbind: ", e);
                }
            });
        } else {
            // Example: bindUser("u1") offline sets BIND, and a following offline unbindUser
            // cancels it to NONE, so nothing is sent on reconnect; an offline unbindUser from NONE
            // sets UNBIND, and onConnect then sends an unbind.
            this.bindState = this.bindState == BIND_STATE_BIND ? BIND_STATE_NONE : BIND_STATE_UNBIND;
        }
    }

    private void subscribe(String[] topics) {
        Log.i(TAG, "推送订阅: " + TextUtils.join(",", topics));
        // The set is updated before the connection check, so an offline subscribe is still sent on
        // the next connect.
        subscription.addAll(Arrays.asList(topics));
        if (isConnected()) {
            pushClient.subscribe(topics, e -> {
                if (e != null) {
                    Log.e(TAG, "subscribe: ", e);
                }
            });
        }
    }

    private void unsubscribe(String[] topics) {
        Log.i(TAG, "推送取消订阅: " + TextUtils.join(",", topics));
        // Removed offline, the topics are just left out of the next full resubscribe; no
        // unsubscribe is sent for them at that point.
        subscription.removeAll(Arrays.asList(topics));
        if (isConnected()) {
            pushClient.unsubscribe(topics, e -> {
                if (e != null) {
                    Log.e(TAG, "unsubscribe: ", e);
                }
            });
        }
    }

    private void dispatchMessage(String message) {
        // 通过本地广播分发消息
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void publishNotification(Notification notification) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The click URL becomes the data of an ACTION_VIEW intent, so tapping opens whichever
        // activity handles that URI.
        intent.setData(Uri.parse(notification.getClickActionUrl()));
        // Request code 0 is shared by all notifications. FLAG_ONE_SHOT lets each PendingIntent
        // fire only once; targeting Android 12 and later, it must also say it is immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder nb =
                new NotificationCompat.Builder(this, PushSdk.PUSH_CHANNEL_ID)
                        .setSmallIcon(PushSdk.getNotificationSmallIcon())
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        // setAutoCancel above removes the notification when the user taps it.
        NotificationManagerCompat.from(this).notify(notificationId++, nb.build());
    }
}
