/*
 * Exercises the live broadcast screen against the StubServer returned by Backend.get(). start()
 * registers a live under a test token, opens it through the page's live.start call, and records
 * each ActivityController so destroy() can tear them all down. The screen tests poll with
 * Page.until while the server and push service deliver data. One test swaps the view model's
 * repositories for failing ones and drives time with an RxJava TestScheduler. The last test checks
 * the zoom bounds and the danmaku list's trimming without any screen.
 */
package com.privoza.ui.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privoza.Backend;
import com.privoza.R;
import com.privoza.bridge.Page;
import com.privoza.data.live.Danmaku;
import com.privoza.data.live.DanmakuRepository;
import com.privoza.data.live.Live;
import com.privoza.data.live.LiveRepository;
import com.privoza.push.PushService;
import com.privoza.stubserver.StubServer;
import com.sylatec.common.util.JsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The token putUser binds to the anchor's name; live.start sends it, so the screen shows that
     * user.
     */
    private static final String TOKEN = "live-test-token";
    private final StubServer server = Backend.get();
    private final List<ActivityController<LiveActivity>> opened = new ArrayList<>();

    /**
     * Puts a live of this test's own on the server, planned to start in startIn ms from when
     * LiveActivity starts, and opens it from the page's live.start.
     */
    private LiveActivity start(String liveId, long startIn, boolean finished) throws Exception {
        server.putUser(TOKEN, "测试主播");
        StubServer.Live live = new StubServer.Live();
        live.id = liveId;
        live.anchorUsername = "测试主播";
        live.organizationName = "测试学校";
        // Borrows the default live's avatar so the new live has one.
        live.avatar = server.live(StubServer.DEFAULT_LIVE_ID).avatar;
        live.desktopPublishUrl = "rtmp://127.0.0.1/live/" + liveId;
        live.spendTime = 90;
        live.finished = finished;
        server.putLive(live);
        // Granted before the screen opens, so the camera preview and audio recording start without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Page page = Page.main();
        JSONObject ret = (JSONObject) page.call("live.start", new JSONObject().put("token", TOKEN).put("liveId", liveId));
        assertEquals(0, ret.getInt("code"));
        // live.start answers code 0 and starts LiveActivity from the page's activity; the test
        // reuses that started intent rather than building its own.
        Intent intent = shadowOf((Activity) page.view.getContext()).getNextStartedActivity();
        // Set after the page call and just before setup, so startIn counts from when LiveActivity
        // opens: 15_000 plans the start 15 s ahead, and -60_000 a minute ago.
        live.planStartDate = System.currentTimeMillis() + startIn;
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Ends each live screen, so its DanmakuReceiver leaves the shared LocalBroadcastManager. */
    @After
    public void destroy() {
        for (ActivityController<LiveActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static LiveUIDialogFragment overlay(LiveActivity activity) {
        return (LiveUIDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("danmaku");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text the danmaku list shows at position. */
    private static String item(LiveDanmakuAdapter adapter, int position) {
        // Creates and binds a holder against a throwaway parent, so any position's text can be
        // read without laying out the RecyclerView.
        LiveDanmakuAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return text(holder.itemView);
    }

    @Test
    public void liveStreamsWithOverlayDanmakuAndQuitConfirm() throws Exception {
        String liveId = "live-test-begun";
        // A plan a minute in the past means the live has already begun, so the danmaku list and
        // streaming controls show at once.
        LiveActivity activity = start(liveId, -60_000, false);
        // Two view records give the audience count of 2 that the overlay must show.
        server.addViewRecord(liveId, "a");
        server.addViewRecord(liveId, "b");
        // The push service the app starts, so the live's topic reaches DanmakuReceiver.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        Intent started;
        // Hands every service start the app queued during setup to this one PushService, so it
        // subscribes to the live's topic as it would on a device.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            push.withIntent(started).startCommand(0, 0);
        }
        try {
            com.privoza.databinding.LiveIncludeUiBinding ui = overlay(activity).mBinding;
            Page.until("the anchor shown", 20, () -> "测试主播".equals(text(ui.bj.tvUsername)));
            assertEquals("测试学校", text(ui.bj.tvOrg));
            // spendTime 90 s from the server
            assertEquals("00:01:30", text(ui.tvDuration));
            Page.until("the audience shown", 20, () -> "2人观看".equals(text(ui.tvAudience)));
            assertEquals(View.VISIBLE, ui.danmakuInput.rvDanmaku.getVisibility());

            // A danmaku sent reaches the server, which publishes it to the live's topic; it shows in the list.
            Page.until("the live's topic subscribed", 20, () -> server.subscribers(StubServer.userTopic(liveId)) == 1);
            ui.danmakuInput.etDanmaku.setText("你好");
            // Sending is triggered by the keyboard's send action on the input, as the user would
            // do it.
            ui.danmakuInput.etDanmaku.onEditorAction(EditorInfo.IME_ACTION_SEND);
            Page.until("the danmaku on the server", 20, () -> server.danmakus(liveId).size() == 1);
            assertEquals("你好", server.danmakus(liveId).get(0).get("subtitle").getAsString());
            LiveDanmakuAdapter adapter = (LiveDanmakuAdapter) ui.danmakuInput.rvDanmaku.getAdapter();
            Page.until("the danmaku in the list", 20, () -> adapter.getItemCount() == 1);
            // The list shows the sender's name and the text joined by ": ".
            assertEquals("测试主播: 你好", item(adapter, 0));

            // Streaming: the preview reports the connection; the duration runs and is stored on stop.
            ui.ibStartStreaming.performClick();
            // The screen locks its orientation while streaming, so that lock marks the stream as
            // started.
            Page.until("streaming", 20, () -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            assertEquals("打开推流连接 状态：成功", ShadowToast.getTextOfLatestToast());
            // The server's 90 s plus one streamed second gives 00:01:31.
            Page.until("a second streamed", 20, () -> "00:01:31".equals(text(ui.tvDuration)));
            ui.bj.ibStopStreaming.performClick();
            // On stop, the duration is reported to the server; the check is >= 91 because more
            // than one second may have passed.
            Page.until("the spend time stored", 20, () -> server.live(liveId).spendTime >= 91);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
            assertEquals("关闭推流连接 状态：成功", ShadowToast.getTextOfLatestToast());

            // Leaving a begun live asks first; 结束直播 ends it on the server.
            overlay(activity).getDialog().onBackPressed();
            Page.until("the quit confirm", 20, () -> activity.getSupportFragmentManager().findFragmentByTag("quitConfirm") != null);
            DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("quitConfirm");
            // Idles once so the confirm dialog's view exists before its finish button is looked
            // up.
            Page.idle();
            confirm.getView().findViewById(R.id.btn_finish).performClick();
            Page.until("the live finished", 20, () -> server.live(liveId).finished && activity.isFinishing());
        } finally {
            // The push service is destroyed even when an assertion fails, so it does not outlive
            // the test.
            push.destroy();
        }
    }

    @Test
    public void liveNotBegunCountsDownThenBegins_finishedLiveShowsTheHint() throws Exception {
        LiveActivity soon = start("live-test-soon", 15_000, false);
        com.privoza.databinding.LiveIncludeUiBinding ui = overlay(soon).mBinding;
        // 0天 00:00:15 or less, once the server's answer is in
        Page.until("the countdown", 20, () -> ui.startHint.getRoot().getVisibility() == View.VISIBLE
                && text(((ViewGroup) ui.startHint.getRoot()).getChildAt(3)).matches("0天 00:00:(0[1-9]|1[0-5])"));
        // Before the start, the danmaku list stays hidden.
        assertEquals(View.GONE, ui.danmakuInput.rvDanmaku.getVisibility());
        // When the 15 s run out, the hint goes and the list and start button appear; the 20 s wait
        // covers this.
        Page.until("the live begun", 20, () -> ui.startHint.getRoot().getVisibility() == View.GONE
                && ui.danmakuInput.rvDanmaku.getVisibility() == View.VISIBLE
                && ui.ibStartStreaming.getVisibility() == View.VISIBLE);

        LiveActivity over = start("live-test-over", -60_000, true);
        String hint = over.getString(R.string.live_finish_hint_text);
        // find() searches only visible views, so a hint that is present but hidden does not count.
        Page.until("the finish hint", 20, () -> find(overlay(over).getView(), hint) != null);
        assertEquals(View.GONE, overlay(over).mBinding.ibStartStreaming.getVisibility());
        // A finished live leaves without asking.
        overlay(over).getDialog().onBackPressed();
        Page.until("left", 20, over::isFinishing);
        assertNull(over.getSupportFragmentManager().findFragmentByTag("quitConfirm"));
    }

    /** A shown TextView with text under view. */
    private static View find(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops at it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(text(view))) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain view's children are never
        // read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts liveViewers calls made through the anonymous repository; it is static because
     * offline() is, and the test zeroes it before measuring.
     */
    private static int viewersAsked;

    /** A view model on a live whose info is info; its other requests fail, as with no network. */
    private static LiveViewModel offline(Flowable<Live> info) {
        Exception offline = new IOException("offline");
        LiveViewModel model = new LiveViewModel();
        // The subclasses answer at once without the network, so the model's requests fail as soon
        // as it makes them.
        model.liveRepository = new LiveRepository(null, null) {
            @Override
            public Flowable<Live> liveInfo(String liveId) {
                return info;
            }

            @Override
            public Flowable<Integer> liveViewers(String id) {
                viewersAsked++;
                return Flowable.error(offline);
            }

            @Override
            public Completable reportLiveDuration(String liveId, long durationMs) {
                return Completable.error(offline);
            }
        };
        model.danmakuRepository = new DanmakuRepository(null, null) {
            @Override
            public Flowable<List<Danmaku>> latestDanmamus(String id, long videoPosition, int limit) {
                return Flowable.error(offline);
            }
        };
        // init starts the model's requests for this id, so both repositories must be replaced
        // before it runs.
        model.init("live-test-offline");
        return model;
    }

    @Test
    public void liveWhoseStartHasPassedBeginsAtOnce_failedRequestsEndNothing() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        // Errors that reach no subscriber go to RxJavaPlugins' handler; collecting them lets the
        // final check prove each failure was handled in the model.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        TestScheduler time = new TestScheduler();
        // Puts every computation-scheduler task on the TestScheduler, so timed polling runs only
        // when the test moves virtual time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        try {
            // A model whose info request fails must not crash or leak an uncaught error.
            offline(Flowable.error(new IOException("offline")));
            // Not begun by the server's word, though planned a minute ago by this clock
            Live late = JsonUtil.gson.fromJson(new JSONObject().put("anchorUsername", "测试主播").put("organizationName", "测试学校")
                    .put("planStartDate", System.currentTimeMillis() - 60_000).toString(), Live.class);
            LiveViewModel model = offline(Flowable.just(late));
            Page.idle();
            // triggerActions runs whatever is due at the current virtual time, letting the model
            // act on the info it received.
            time.triggerActions();
            assertTrue(model.beginning().blockingFirst());
            model.streamingStarted();
            // Zeroed just before the advance, so only requests made in the next 10 s are counted.
            viewersAsked = 0;
            time.advanceTimeBy(10, TimeUnit.SECONDS);
            Page.idle();
            // The viewer count is asked for again after a failed request.
            assertEquals(1, viewersAsked);
            model.streamingStoped();
        } finally {
            // Reset in finally, so the TestScheduler and error handler don't reach other tests.
            RxJavaPlugins.reset();
        }
        // Checked after the reset; an empty list means no failed request went unhandled.
        assertEquals(new ArrayList<>(), uncaught);
    }

    @Test
    public void zoomKeepsItsBoundsAndDanmakuListKeepsTheLatest20() {
        LiveViewModel model = new LiveViewModel();
        // Subscribed before any scale call, so each emitted zoom level is recorded in order.
        TestSubscriber<Float> zoom = model.onZoom().test();
        model.scale(2f);    // a quarter of the offset: 0.5
        model.scale(4f);    // capped at 1
        model.scale(1f);    // at the bound: no emit
        model.scale(-8f);   // floored at 0
        model.scale(-1f);
        // The two calls made at a bound emit nothing, which leaves four values from five calls.
        zoom.assertValues(0f, 0.5f, 1f, 0f);

        LiveDanmakuAdapter adapter = new LiveDanmakuAdapter();
        int size = 0;
        for (int i = 1; i <= 25; i++) {
            // append returns the list's size after trimming to the latest entries.
            size = adapter.append(Danmaku.createHorizontalSlipDanmaku("live", "d" + i, i));
        }
        assertEquals(20, size);
        assertEquals(20, adapter.getItemCount());
        // Of 25 appended, d1 to d5 are dropped, so position 0 holds d6 and position 19 holds d25.
        assertTrue(item(adapter, 0).endsWith("d6"));
        assertTrue(item(adapter, 19).endsWith("d25"));
    }
}
