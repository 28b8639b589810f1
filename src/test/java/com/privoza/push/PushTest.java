/*
 * Runs PushService, PushSdk and the page's push plugin against the StubServer that Backend.get()
 * returns. Robolectric does not run started services by itself. startService and deliver take the
 * intents the app started from the shadow application and run them through ServiceControllers,
 * numbering each command from the shared startId counter. Every controller goes into services so
 * that destroyServices tears it down after the test. Tests wait through Page.until on server
 * subscriber counts, acks or log lines. Events records the callbacks of PushWebSocketClient
 * instances that the tests open directly.
 */
package com.privoza.push;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalvinor.push.client.PushHandleListener;
import com.jalvinor.push.client.PushListener;
import com.jalvinor.push.client.PushWebSocketClient;
import com.jalvinor.push.common.Notification;
import com.jalvinor.push.common.PublishDataMessage;
import com.jalvinor.push.common.PushMessage;
import com.jalvinor.push.common.PushType;
import com.privoza.Backend;
import com.privoza.R;
import com.privoza.bridge.Page;
import com.privoza.endpoint.EndpointUrls;
import com.privoza.stubserver.StubServer;
import com.privoza.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push against the stand-in server: PushService started as MainActivity's PushSdk.init starts it,
 * the page's push plugin, the vendor receivers, and the client's kick, reconnect and replay.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = Backend.get();
    /**
     * Tests that destroy a service themselves remove it from this list first, so it is not
     * destroyed a second time after the test.
     */
    private final List<ServiceController<PushService>> services = new ArrayList<>();
    /**
     * Incremented for every startCommand, so each command delivered to a service gets a new start
     * id.
     */
    private int startId;

    @After
    public void destroyServices() {
        for (ServiceController<PushService> service : services) {
            service.destroy();
        }
    }

    @Test
    public void mainActivityStartsPushThatBindsSubscribesAndShowsMessages() {
        // Setting up MainActivity runs PushSdk.init, which queues the ACTION_INIT intent that
        // startService picks up.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<PushService> service = startService();
        List<String> broadcasts = new CopyOnWriteArrayList<>();
        PushSdk.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra(PushService.EXTRA_MESSAGE));
            }
        });
        PushSdk.bindUser(app, "push7-user");
        PushSdk.subscribe(app, new String[]{"push7-topic"});
        // bindUser and subscribe only queue service intents; nothing reaches the server until
        // deliver runs them.
        deliver(service);
        // Binding a user counts as a subscription to that user's topic, so both counts must reach
        // 1.
        Page.until("bound and subscribed", 10, () -> server.subscribers("push7-topic") == 1
                && server.subscribers(StubServer.userTopic("push7-user")) == 1);

        // All: broadcast and notification; Message: broadcast only; Notification: notification only
        Notification notification = new Notification("课程提醒", "明天上课");
        notification.setClickActionUrl("https://example.com/lesson");
        // Each publish returns an id that the server's acked check uses below.
        int all = server.publishToUser("push7-user", new PushMessage(PushType.All, "m-all", notification, null));
        int message = server.publish("push7-topic", new PushMessage(PushType.Message, "m-message", null, null));
        int shown = server.publish("push7-topic", new PushMessage(PushType.Notification, "m-shown", notification, null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two broadcasts (All and Message) and two notifications (All and Notification) are
        // expected, with all three messages acked.
        Page.until("messages shown and acked", 10, () -> broadcasts.size() == 2
                && shadowOf(nm).getAllNotifications().size() == 2
                && server.acked(all) && server.acked(message) && server.acked(shown));
        assertEquals("[m-all, m-message]", broadcasts.toString());
        // The first posted notification is checked; the All and Notification messages both carry
        // the same notification content.
        android.app.Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("课程提醒", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("明天上课", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals(PushSdk.PUSH_CHANNEL_ID, posted.getChannelId());
        // A tap opens the click url; Android 12 and later take only an immutable PendingIntent.
        assertEquals("https://example.com/lesson", shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
        assertNotNull(nm.getNotificationChannel(PushSdk.PUSH_CHANNEL_ID));
    }

    @Test
    public void pageSubscribesAndGetsPushMessagesAsJs() throws Exception {
        // startService fails if opening the page queued no PushService init intent.
        Page page = Page.main();
        ServiceController<PushService> service = startService();
        // The page calls return code 0 at once; the subscriptions reach the server only after
        // deliver.
        assertEquals(0, ((JSONObject) page.call("push.subscribe", "push27-topic")).getInt("code"));
        assertEquals(0, ((JSONObject) page.call("push.subscribeUser", "push27-user")).getInt("code"));
        deliver(service);
        String userTopic = StubServer.userTopic("push27-user");
        Page.until("subscribed", 10, () -> server.subscribers("push27-topic") == 1 && server.subscribers(userTopic) == 1);

        server.publishEvent("push27-topic", "order.paid", "o-1");
        Page.until("push to the page", 10, () -> String.valueOf(page.lastScript()).contains("o-1"));
        // The page gets a dsbridgeCall to the push handler whose argument is a JSON string holding
        // type and data. The quotes are escaped once inside that string and again for the regex.
        assertTrue(page.lastScript(), page.lastScript().matches(
                "dsbridgeCall\\(\\d+,\"push\",\\[\"\",\"\\{\\\\\"type\\\\\":\\\\\"order.paid\\\\\",\\\\\"data\\\\\":\\\\\"o-1\\\\\"}\"]\\)"));
        server.publishEvent(userTopic, "user.note", "u-1");
        Page.until("user push to the page", 10, () -> String.valueOf(page.lastScript()).contains("u-1"));

        page.call("push.unsubscribe", "push27-topic");
        // unsubscribeUser takes no argument and drops the bound user's topic.
        page.call("push.unsubscribeUser", null);
        deliver(service);
        Page.until("unsubscribed", 10, () -> server.subscribers("push27-topic") == 0 && server.subscribers(userTopic) == 0);
    }

    /**
     * Each vendor's receiver runs against the plain stand-ins, reports its error, and the service
     * connects without a vendor id.
     */
    @Test
    public void vendorReceiversReportTheirErrorAndPushConnectsWithout() {
        // Build.BRAND is a static field shared by the whole test run, so it is saved here and
        // restored in the finally block.
        String brand = Build.BRAND;
        String[][] vendors = {
                {"xiaomi", "push service not available"},
                {"HUAWEI", "push service not available"},
                {"vivo", "vivo库检测不支持推送"},
                {"OPPO", "oppo库检测结果不支持推送"},
        };
        try {
            for (String[] vendor : vendors) {
                // Each brand sends init down a different vendor receiver. The log is cleared so
                // that an earlier brand's error cannot satisfy this brand's check.
                ReflectionHelpers.setStaticField(Build.class, "BRAND", vendor[0]);
                ShadowLog.clear();
                ServiceController<PushService> service = init();
                PushSdk.subscribe(app, new String[]{"push-brand-" + vendor[0]});
                deliver(service);
                Page.until(vendor[0], 10, () -> server.subscribers("push-brand-" + vendor[0]) == 1);
                // Each vendor's error is logged under the PushService tag with a throwable whose
                // message holds that vendor's text, while the subscription still reaches the
                // server.
                assertTrue(vendor[0], ShadowLog.getLogsForTag("PushService").stream().anyMatch(
                        log -> log.throwable != null && String.valueOf(log.throwable.getMessage()).contains(vendor[1])));
                // Removed from services before it is destroyed, so destroyServices does not
                // destroy it again.
                services.remove(service);
                service.destroy();
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    /**
     * Another connection of the device kicks the service's client; calls made while it is
     * disconnected are replayed when it reconnects after its delay (about 50 s), which kicks the
     * other. A client whose first connect failed reports it and connects on its retry once the
     * server is up.
     */
    @Test
    public void kickedClientReconnectsAfterItsDelayAndReplaysOfflineCalls() throws Exception {
        int port;
        // The port is bound and closed again, so nothing listens on it until the later StubServer
        // starts there, and the first connect is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Events failed = new Events();
        PushWebSocketClient retrying = client("ws://127.0.0.1:" + port + "/push", "push-r-failed", failed);
        StubServer later = null;
        PushWebSocketClient kicker = null;
        try {
            Page.until("refused", 10, () -> failed.contains("failed"));
            ServiceController<PushService> service = init();
            PushSdk.subscribe(app, new String[]{"push-r-a"});
            deliver(service);
            Page.until("connected", 10, () -> server.subscribers("push-r-a") == 1);

            // The service keeps its device id in shared preferences named after its class. Reusing
            // that id makes the kicker another connection of the same device.
            String deviceId = app.getSharedPreferences(PushService.class.getName(), Context.MODE_PRIVATE)
                    .getString(PushService.class.getName() + ".device_id", null);
            Events other = new Events();
            kicker = client(EndpointUrls.PUSH_SERVICE_URL, deviceId, other);
            // The service's client counts as kicked once the kicker is connected and the service
            // has logged its disconnect message.
            Page.until("kicked", 10, () -> other.contains("connect") && ShadowLog.getLogsForTag("PushService")
                    .stream().anyMatch(log -> log.msg.equals("推送服务断开连接")));

            // These calls come while the service's client is disconnected, and they must be
            // replayed when it reconnects.
            PushSdk.subscribe(app, new String[]{"push-r-b"});
            PushSdk.bindUser(app, "push-r-user");
            deliver(service);
            // Starting a server on the refused port gives the retrying client something to connect
            // to on its retry.
            later = new StubServer().start(port);
            // The wait of 70 covers the reconnect delay. It ends when the kicker has been kicked
            // back, the retrying client has connected, and both replayed calls are on the server.
            Page.until("reconnected", 70, () -> other.contains("kick") && failed.contains("connect")
                    && server.subscribers("push-r-b") == 1
                    && server.subscribers(StubServer.userTopic("push-r-user")) == 1);
        } finally {
            // Closes both clients and stops the later server even when a wait fails, so no
            // connection outlives the test.
            retrying.close(e -> { });
            if (kicker != null) {
                kicker.close(e -> { });
            }
            if (later != null) {
                later.stop();
            }
        }
    }

    /** A connect the server rejects, here for its empty device id, fails and disconnects once. */
    @Test
    public void rejectedConnectFailsAndDisconnectsOnce() {
        Events rejected = new Events();
        PushWebSocketClient client = client(EndpointUrls.PUSH_SERVICE_URL, "", rejected);
        try {
            Page.until("rejected", 10, () -> rejected.contains("disconnect"));
            // The pause gives any extra event time to arrive before the list must hold exactly one
            // failed and one disconnect.
            Page.sleep(500);
            assertEquals("[failed, disconnect]", rejected.toString());
        } finally {
            client.close(e -> { });
        }
    }

    /** A connect posted to the main thread just before the service is destroyed is dropped with it. */
    @Test
    public void connectPostedBeforeDestroyIsDropped() {
        ServiceController<PushService> service = init();
        // Waits without idling the main looper (not Page.until), so the posted connect stays queued.
        long end = System.currentTimeMillis() + 10_000;
        // Polls the log with plain sleeps, failing if no line starting with onConnect appears
        // within 10 seconds.
        while (ShadowLog.getLogsForTag("PushService").stream().noneMatch(log -> log.msg.startsWith("onConnect"))) {
            assertTrue("connected", System.currentTimeMillis() < end);
            Page.sleep(20);
        }
        services.remove(service);
        service.destroy();
        // Runs the main looper's queue after destroy, where the connect posted earlier must have
        // no effect on the destroyed service.
        Page.idle();
    }

    private static PushWebSocketClient client(String url, String deviceId, Events events) {
        PushWebSocketClient client = new PushWebSocketClient(url, deviceId, null, null, 60);
        // Events serves as both the listener and the connect callback, so a failed connect appears
        // in the same ordered list as the later events.
        client.setListener(events);
        client.connect(events);
        return client;
    }

    /** PushSdk.init as MainActivity calls it, then its service. */
    private ServiceController<PushService> init() {
        PushSdk.init(app, EndpointUrls.PUSH_SERVICE_URL, R.drawable.ic_notification);
        return startService();
    }

    /** Runs PushService from the intent PushSdk.init started it with, as the system would. */
    private ServiceController<PushService> startService() {
        // Started services other than ACTION_INIT are consumed and skipped, so deliver never sees
        // them. The assertion fails once the queue runs out without an init intent.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("PushService not started", intent);
        } while (!PushService.ACTION_INIT.equals(intent.getAction()));
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, intent)
                .create().startCommand(0, ++startId);
        services.add(service);
        // Lets the work the service posted on creation and on its first command run before the
        // caller goes on.
        Page.idle();
        return service;
    }

    /** Delivers the services started since: PushService's to the running one, others to new ones. */
    @SuppressWarnings("unchecked")
    private void deliver(ServiceController<PushService> service) {
        Intent intent;
        // Drains every started service. PushService intents go to the running controller; any
        // other class is built fresh with start id 1 and is not added to services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(PushService.class.getName())) {
                service.withIntent(intent).startCommand(0, ++startId);
            } else {
                try {
                    // The class comes from the intent's component name; the cast is unchecked, so
                    // a name that is not a Service would fail only when it is built or run.
                    Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        Page.idle();
    }

    /**
     * The client events in order: connect, disconnect, kick, the message's content, or failed when
     * the connect call fails.
     */
    private static class Events extends CopyOnWriteArrayList<String> implements PushListener, PushHandleListener {
        /**
         * A null cause means the connect call succeeded, which records nothing here; success shows
         * up only as connect.
         */
        @Override
        public void onComplete(Throwable cause) {
            if (cause != null) {
                add("failed");
            }
        }

        @Override
        public void onConnect() {
            add("connect");
        }

        @Override
        public void onDisconnect() {
            add("disconnect");
        }

        @Override
        public void onKick() {
            add("kick");
        }

        @Override
        public void onMessage(PublishDataMessage message) {
            add(message.getContent());
        }
    }
}
