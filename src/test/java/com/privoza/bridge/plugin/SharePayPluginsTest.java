/*
 * Drives the page's share, authorize, subscribe and pay calls end to end under Robolectric. A call
 * started on the Page makes the main activity start an entry activity for a result. The test
 * builds that activity from the started intent, keeps the intent it then sent on to WeChat, and
 * feeds it a prepared response through onResp. It then hands the activity's result code and intent
 * back to the main activity, which lets the page call finish. install registers target activities
 * in the shadow package manager so the app's intent lookups find them. The entry and toWeChat
 * fields hold the latest round trip's intents for checks after viaWeChat returns.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.privoza.Backend;
import com.privoza.bridge.Page;
import com.privoza.endpoint.EndpointUrls;
import com.privoza.wxapi.WXEntryActivity;
import com.privoza.wxapi.WXPayEntryActivity;
import com.squareup.picasso.PicassoProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share, authorize, subscribe and pay from the page. No WeChat runs here, so its answer is given
 * to the entry activity as the WeChat SDK gives it, through IWXAPIEventHandler.onResp.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePayPluginsTest {
    private static final ComponentName WECHAT = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    /**
     * Set by openMain, which each test calls before it starts any page call.
     */
    private Page page;
    private Activity main;
    /** The entry activity's intent, and what it then sent to WeChat. */
    private Intent entry;
    /**
     * Robolectric's getNextStartedActivity returns null when the entry activity started nothing,
     * so a check on this field would then fail with a NullPointerException.
     */
    private Intent toWeChat;

    /**
     * The main activity is taken from the page view's context, so receiveResult and the
     * started-activity queries act on the activity that hosts the page.
     */
    private void openMain() {
        page = Page.main();
        main = (Activity) page.view.getContext();
    }

    /**
     * Builds a filter with one action and one category, plus a MIME type only when type is
     * non-null. A null type suits intents with no data type, such as the launcher one. addDataType
     * can throw a checked MIME-type exception, which is why the method declares throws Exception.
     */
    private static void install(ComponentName activity, String action, String category, String type)
            throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (type != null) {
            filter.addDataType(type);
        }
        // Registers the component first so the filter has an activity to attach to; the
        // IfNotPresent form leaves an existing entry alone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The bound Activity & IWXAPIEventHandler lets one helper serve both WXEntryActivity and
     * WXPayEntryActivity and call onResp on either. Each call overwrites entry and toWeChat.
     */
    private <A extends Activity & IWXAPIEventHandler> Object viaWeChat(Class<A> type, String method, Object arg,
                                                                     BaseResp answer) {
        // The returned id names the pending call, so its result can be read back once the answer
        // has gone through.
        int id = page.start(method, arg);
        // Runs the queued plugin work. Without it, the main activity has started nothing yet and
        // the next line finds no started activity.
        Page.idle();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        entry = started.intent;
        // setup() takes the activity through create, start and resume. During this the entry
        // activity forwards the request, which is read on the next line.
        A activity = Robolectric.buildActivity(type, entry).setup().get();
        toWeChat = shadowOf(activity).getNextStartedActivity();
        // The entry activity must stay open until the answer arrives. If it finished early, its
        // result would be set before onResp.
        assertFalse("waits for WeChat", activity.isFinishing());
        activity.onResp(answer);
        // Passing the intent the main activity started lets Robolectric route the result to the
        // request code that was used, and this completes the page call.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        return page.result(id);
    }

    /**
     * The three WeChat calls run one after another on the same page, and each viaWeChat call
     * replaces entry and toWeChat. QQ's share activity is installed only after them.
     */
    @Test
    public void wechatSharesAuthorizesAndSubscribesAndQqGetsTheText() throws Exception {
        // Installed, though unsigned: WXEntryActivity does not check WeChat's signature.
        install(WECHAT, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        openMain();
        JSONObject content = new JSONObject().put("type", "WEBPAGE").put("title", "标题").put("text", "摘要")
                .put("url", "https://www.liveapp.example/a");
        // The WechatMoments target must come out as the timeline scene, checked through the extras
        // the SDK writes into the request.
        Object shared = viaWeChat(WXEntryActivity.class, "share.shareContent",
                new JSONArray().put("WechatMoments").put(content), new SendMessageToWX.Resp());
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("https://www.liveapp.example/a", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("标题", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("摘要", toWeChat.getStringExtra("_wxobject_description"));
        // The -1 default makes a missing scene extra fail, rather than quietly matching a scene
        // whose value is 0.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // A fresh Resp keeps the default errCode of 0, which is ERR_OK, so the page gets code 0.
        assertEquals(0, ((JSONObject) shared).getInt("code"));

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "auth-code";
        // The code from the auth response is returned to the page as data.
        assertEquals("auth-code", ((JSONObject) viaWeChat(WXEntryActivity.class, "share.authorize", "Wechat", auth))
                .getString("data"));
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
        subscribe.action = "confirm";
        subscribe.openId = "open-id";
        // A confirmed subscribe returns the response's openId as data.
        assertEquals("open-id", ((JSONObject) viaWeChat(WXEntryActivity.class, "share.oneSubscribe",
                new JSONObject().put("templateId", "tpl").put("scene", 7), subscribe)).getString("data"));
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        install(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share"), Intent.ACTION_SEND,
                Intent.CATEGORY_DEFAULT, "text/plain");
        // The QQ share starts a plain ACTION_SEND activity rather than one for a result, so no
        // answer is fed back and the result is read right after idling.
        int toQqCall = page.start("share.shareContent", new JSONArray().put("QQ").put(content));
        Page.idle();
        Intent toQq = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, toQq.getAction());
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // The text is a fixed prefix, then the url, then the content's text in square brackets,
        // then a fixed second line; the title is left out.
        assertEquals("【产教融合】https://www.liveapp.example/a [摘要]\n点击链接直接打开",
                toQq.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, ((JSONObject) page.result(toQqCall)).getInt("code"));
    }

    @Test
    public void deniedAuthorizationReachesThePageWithItsOwnCode() throws Exception {
        install(WECHAT, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        openMain();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The denied errCode, -4, reaches the page in msg as that number followed by a fixed
        // message.
        assertEquals("错误: -4, 被拒绝",
                ((JSONObject) viaWeChat(WXEntryActivity.class, "share.authorize", "Wechat", denied)).getString("msg"));
    }

    @Test
    public void shareWithCoverImageReachesWeChatWithItsThumbnail() throws Exception {
        install(WECHAT, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        // The host's part: Android creates the manifest's providers at start, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.privoza.com.squareup.picasso");
        openMain();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String imageUrl = EndpointUrls.FILE_DOWNLOAD_BASE_URL + Backend.get().putFile("image/png", png.toByteArray());
        page.start("share.shareContent", new JSONArray().put("Wechat")
                .put(new JSONObject().put("type", "TEXT").put("text", "文本").put("imageUrl", imageUrl)));
        Page.idle();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Clears whatever setup started so that the poll below only sees the share sent once the
        // image has loaded.
        shadowOf(activity).clearNextStartedActivities();
        // Picasso holds its target weakly: a collection while the image loads must not lose the share.
        System.gc();
        // Picasso's dispatcher batches its results for 200 ms of the host's clock, which moves only when told.
        Page.until("the share to reach WeChat", 8, () -> {
            // Steps of 50 ms move the clock past the 200 ms batch within four rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // The thumbdata extra is present only when the loaded image was attached to the request.
        assertNotNull(shadowOf(activity).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata"));
    }

    /**
     * WeChat's launcher is not installed here. The prepayId passes from the page's argument into
     * the entry intent and is checked after the round trip.
     */
    @Test
    public void wechatPayResultReachesThePage() throws Exception {
        openMain();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Object result = viaWeChat(WXPayEntryActivity.class, "pay.pay",
                new JSONArray().put("WXPay").put(new JSONObject().put("prepayId", "wx-prepay-1")), paid);
        assertEquals("wx-prepay-1", entry.getStringExtra(WXPayEntryActivity.EXTRA_KEY_PREPAY_ID));
        assertEquals(0, ((JSONObject) result).getInt("code"));
    }
}
