/*
 * Exercises the native side of the page bridge under Robolectric. The Page helper calls plugin
 * methods as the page would and reads back the scripts the bridge evaluates. The tests cover
 * several behaviours: the main screen answering each plugin namespace, and an asynchronous call
 * asking for its permission, then sending progress and a completed result. They also cover the
 * registry packing request codes and routing activity and permission results to the plugin that
 * asked, navigation whose opened page answers the opener on finish, and back-key handling.
 */
package com.privoza.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Job 5: the main screen's page reaches every one of the 21 plugins by its namespace. */
    @Test
    public void mainScreenAnswersEveryPluginNamespace() {
        // Page.main clears library statics and builds MainActivity, so each test starts with a
        // fresh main screen.
        Page page = Page.main();
        String[] calls = {"barcode.scan null", "backbutton.overrideBackButton false",
                "navigator.getParams null", "event.trigger [\"x\"]", "camera.takePhoto {}",
                "filepicker.getVideo null", "filetransfer.abort \"x\"", "storage.keys null",
                "screenorientation.getOrientation null", "geolocation.getCurrentPosition null",
                "share.authorize \"x\"", "pay.pay [\"x\",{}]", "config.getDomain null",
                "fileviewer.open \"x:\"", "sharelink.getShareParams null", "shake.stop null",
                "push.unsubscribeUser null", "live.start {}", "audiorecorder.cancelRecording null",
                "videorecorder.startRecording {}", "systembar.getSystemBarHeight null"};
        // Each entry is namespace.method, a space, then the JSON argument; the split limit of 2
        // keeps the argument whole, and a null return fails with the call string as the message.
        for (String call : calls) {
            String[] parts = call.split(" ", 2);
            assertNotNull(call, page.call(parts[0], Page.parse(parts[1])));
        }
        assertFalse(page.view.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /**
     * Job 30: an asynchronous call asks for its permission, whose result comes back through the
     * activity and fragment to the plugin, then sends progress and finally its result.
     */
    @Test
    public void asyncCallSendsProgressThenItsResult() throws Exception {
        Page page = Page.main();
        Activity main = (Activity) page.view.getContext();
        // The last request at this point is the main screen's own, answered as denied so that the
        // recorder's request which follows is the one checked and granted.
        Page.permit(main, false); // the main screen's own storage request
        // start sends the call with a fresh callback id and returns without waiting for any
        // answer.
        int id = page.start("audiorecorder.startRecording", null);
        assertArrayEquals(new String[]{RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Page.permit(main, true);

        // Idles the looper up to 500 times at 20 ms, about 10 s, until the last script ends in
        // ,false), a progress callback; String.valueOf keeps a still-null script from throwing.
        for (int i = 0; i < 500 && !String.valueOf(page.lastScript()).endsWith(",false)"); i++) {
            Page.idle();
            Page.sleep(20);
        }
        // Progress has outer code 0 and nested data.data carrying an amplitude field.
        JSONObject progress = sent(page, id, false);
        assertEquals(0, progress.getInt("code"));
        assertTrue(progress.getJSONObject("data").getJSONObject("data").has("amplitude"));

        // Runs on this (the main) thread, so the result is the script evaluated last.
        page.call("audiorecorder.stopRecording", null);
        // stopRecording completes the earlier callback id, so the last script for it now ends in
        // ,true).
        JSONObject done = sent(page, id, true).getJSONObject("data");
        assertTrue(done.getBoolean("completed"));
        assertEquals("audio/mp4", done.getJSONObject("data").getString("mime"));
    }

    private static JSONObject sent(Page page, int id, boolean completed) {
        // Expected form is dsbridgeCallback(id,<json>,<completed>); cutting the fixed prefix and
        // suffix leaves only the JSON value to parse.
        String js = page.lastScript(), prefix = "dsbridgeCallback(" + id + ",", suffix = "," + completed + ")";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(suffix));
        return (JSONObject) Page.parse(js.substring(prefix.length(), js.length() - suffix.length()));
    }

    /**
     * Rules: request codes carry the plugin's position, results and permission results reach the
     * plugin that asked; native calls into the page get the page's answer; CallbackResult shapes.
     */
    @Test
    public void registryRoutesByRequestCodeAndPassesPageAnswers() throws Exception {
        // A bare view and registry on an HtmlActivity, so only the two probes below are
        // registered.
        Activity host = Robolectric.buildActivity(HtmlActivity.class).setup().get();
        BridgeView view = new BridgeView(host);
        PluginRegistryImpl registry = new PluginRegistryImpl(view, host);
        Probe a = new Probe(), b = new Probe();
        // a is registered before b; b's request code 5 leaves as 5 | 2 << 8 = 517, with the
        // plugin's share above the low 8 bits, and encodeRequestCode(3, 0) routes to a.
        registry.register("a", a);
        registry.register("b", b);

        // The shadow records the started activity, so the request code actually used can be read
        // back.
        assertTrue(b.getRegistrar().startActivityForResult(new Intent(host, HtmlActivity.class), 5));
        int code = shadowOf(host).getNextStartedActivityForResult().requestCode;
        assertEquals(5 | 2 << 8, code);
        // Routing strips the high bits: b gets its own code 5 back and a gets permission code 3,
        // as the two got lists show.
        registry.onActivityResult(code, Activity.RESULT_OK, null);
        registry.onRequestPermissionsResult(BridgePluginRegistry.encodeRequestCode(3, 0),
                new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals(Arrays.asList("permission 3 " + PERMISSION_DENIED), a.got);
        assertEquals(Arrays.asList("result 5 " + Activity.RESULT_OK), b.got);
        // Nothing can open it: the plugin is told, nothing starts.
        assertFalse(a.getRegistrar().startActivityForResult(new Intent("no.such.ACTION"), 1));
        // Only the low 8 bits belong to the plugin; positions run 0..254.
        assertThrows(IllegalArgumentException.class,
                () -> a.getRegistrar().startActivityForResult(new Intent(host, HtmlActivity.class), 256));
        // decodeRequestCode returns the position first, then the code; the largest position 254
        // with code 0xff survives the round trip, while position 255 is rejected.
        assertArrayEquals(new int[]{254, 0xff},
                BridgePluginRegistry.decodeRequestCode(BridgePluginRegistry.encodeRequestCode(0xff, 254)));
        assertThrows(IllegalArgumentException.class, () -> BridgePluginRegistry.encodeRequestCode(0, 255));

        Page page = new Page(view);
        AtomicReference<Object> answer = new AtomicReference<>();
        // A native call into the page is written as dsbridgeCall(callId,name,args); on this fresh
        // view the first callId is 1.
        a.getRegistrar().callJsMethod("ask", new Object[]{"q", 1}, answer::set);
        assertEquals("dsbridgeCall(1,\"ask\",[\"q\",1])", page.lastScript());
        // answer plays the page's returnValue; the callback only sees it after the main looper
        // runs.
        page.answer(1, new JSONObject().put("ok", true));
        Page.idle();
        assertEquals("{\"ok\":true}", String.valueOf(answer.get()));

        // CallbackResult serialises all three keys with null where unset; cancel uses code -2,
        // success code 0, and error refuses code 0.
        assertEquals("{\"code\":-2,\"msg\":null,\"data\":null}", CallbackResult.cancel().toString());
        assertEquals("{\"code\":0,\"msg\":null,\"data\":[1]}", CallbackResult.success(new JSONArray("[1]")).toString());
        assertThrows(IllegalArgumentException.class, () -> CallbackResult.error(0, "x"));
    }

    /**
     * Records each routed callback as text, so the test can see which plugin got which code.
     */
    static class Probe extends AbstractBridgePlugin {
        final List<String> got = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            got.add("result " + requestCode + " " + resultCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first grant result is recorded; the test sends a single permission.
            got.add("permission " + requestCode + " " + grantResults[0]);
        }
    }

    /** Job 14: goTo opens HtmlActivity with the params; its finish(data) completes the opener's call. */
    @Test
    public void goToOpensPageWhoseFinishAnswersTheOpener() throws Exception {
        Page page = Page.main();
        Activity main = (Activity) page.view.getContext();
        assertEquals("{\"code\":-1,\"msg\":\"不支持的协议\",\"data\":null}",
                page.await("navigator.goTo", new JSONArray("[\"ftp://h/p\",false,true]")).toString());
        assertEquals("{\"code\":-1,\"msg\":\"不支持的协议\",\"data\":null}",
                page.await("navigator.goTo", new JSONArray("[\"native://scan\",false,false]")).toString());

        // Arguments are url, two flags and a params object; the params come back from the new
        // page's getParams.
        int id = page.start("navigator.goTo", new JSONArray("[\"https://h.example/p\",false,true,{\"a\":\"1\"}]"));
        // The shadow records the intent instead of starting it, so the test builds HtmlActivity
        // from that intent itself.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, opened).setup().get();
        Page next = Page.of(html);
        assertEquals("https://h.example/p", shadowOf(next.view).getLastLoadedUrl());
        assertEquals("{\"a\":\"1\"}", ((JSONObject) next.call("navigator.getParams", null)).get("data").toString());

        next.call("navigator.finish", new JSONObject("{\"b\":2}"));
        assertTrue(html.isFinishing());
        // Robolectric does not pass results between activities, so the finished page's result code
        // and intent are handed to the opener here, completing the pending goTo callback.
        shadowOf(main).receiveResult(opened, shadowOf(html).getResultCode(), shadowOf(html).getResultIntent());
        assertEquals("{\"code\":0,\"msg\":null,\"data\":{\"b\":2}}", page.result(id).toString());
    }

    /** Jobs 20 and 5: back goes to the page's "backbutton" while overridden; else it toasts, then exits. */
    @Test
    public void backGoesToThePageWhileOverriddenElseTwiceExits() {
        Page page = Page.main();
        Activity main = (Activity) page.view.getContext();
        page.call("backbutton.overrideBackButton", true);
        pressBack(page);
        // While overridden, back is not handled natively: the bridge calls the page's backbutton
        // handler and no toast appears.
        assertTrue(page.lastScript(), page.lastScript().matches("dsbridgeCall\\(\\d+,\"backbutton\",\\[\\]\\)"));
        assertNull(ShadowToast.getLatestToast());

        page.call("backbutton.overrideBackButton", false);
        // Without the override, the first back only shows the toast and keeps the activity; the
        // second finishes it.
        pressBack(page);
        assertEquals("再按一次后退键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(page);
        assertTrue(main.isFinishing());
    }

    /** The window gives keys to the focused BridgeView, and to the activity if it leaves them. */
    private static void pressBack(Page page) {
        // Robolectric's WebView cannot take focus, so the key is handed to it here.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Each press is a down event followed by an up event, as the window sends them.
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            // The activity only sees the key when the view returns false, which is how the window
            // passes on keys a focused view leaves.
            if (!page.view.dispatchKeyEvent(key)) {
                ((Activity) page.view.getContext()).dispatchKeyEvent(key);
            }
        }
        // Lets work posted during key handling run before the caller asserts.
        Page.idle();
    }
}
