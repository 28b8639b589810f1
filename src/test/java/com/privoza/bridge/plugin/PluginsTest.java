/*
 * Robolectric tests of the bridge's other plugins: events, storage, screen orientation, system bar
 * heights, geolocation, the file viewer, share links and shake. Each calls plugin methods on a
 * Page, through call or await for an immediate reply or through start and result for one that
 * arrives later. It then checks either the reply or the effect in the Android framework. Replies
 * are compared as exact JSON strings against OK and error(msg), which build the {code, msg, data}
 * form with code 0 or -1.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;

import com.privoza.bridge.BridgeViewFragment;
import com.privoza.bridge.HtmlActivity;
import com.privoza.bridge.Page;
import com.privoza.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Compared as a string, so the key order code, msg, data must match what the bridge writes.
     */
    private static final String OK = "{\"code\":0,\"msg\":null,\"data\":null}";

    private static String error(String msg) {
        return "{\"code\":-1,\"msg\":\"" + msg + "\",\"data\":null}";
    }

    private static Object data(Object result) throws Exception {
        return ((JSONObject) result).get("data");
    }

    /** Main screen whose own storage permission request has been answered. */
    private static Page main() {
        // The screen's own storage permission request is answered first, so the next request a
        // test answers is the plugin's.
        Page page = Page.main();
        Page.permit((Activity) page.view.getContext(), false);
        return page;
    }

    /** Job 15: trigger reaches native subscribers; broadcast reaches every page's __dispatchNativeEvent__. */
    @Test
    public void triggerReachesNativeAndBroadcastEveryPage() throws Exception {
        Page page = Page.main();
        // A second page in an HtmlActivity shows that a broadcast reaches more than the calling
        // page.
        Page other = Page.of(Robolectric.buildActivity(HtmlActivity.class).setup().get());
        List<Object> got = new ArrayList<>();
        // The subscription sees only "paid". The "other" trigger is not collected, and the payload
        // shows as the map {id=7}.
        Disposable subscription = EventPlugin.subscribeJs2NativeEvent("paid").subscribe(e -> got.add(e.getData()));
        assertEquals(OK, page.call("event.trigger", new JSONArray("[\"paid\",{\"id\":\"7\"}]")).toString());
        page.call("event.trigger", new JSONArray("[\"other\"]"));
        subscription.dispose();
        assertEquals("[{id=7}]", got.toString());

        assertEquals(OK, page.call("event.broadcast", new JSONArray("[\"refresh\",{\"n\":1}]")).toString());
        // Each page's last script must be a dsbridgeCall of __dispatchNativeEvent__ with the event
        // name and payload; \d+ matches any call id.
        for (Page p : new Page[]{page, other}) {
            assertTrue(p.lastScript(), p.lastScript().matches(
                    "dsbridgeCall\\(\\d+,\"__dispatchNativeEvent__\",\\[\"refresh\",\\{\"n\":1\\}\\]\\)"));
        }
        // A broadcast with an empty argument array is refused with the parameter error.
        assertEquals(error("参数错误"), page.call("event.broadcast", new JSONArray()).toString());
    }

    /** Job 16: setItem / getItem / keys / remove / clear, kept in the plugin's SharedPreferences. */
    @Test
    public void storageKeepsItemsInSharedPreferences() throws Exception {
        Page page = Page.main();
        // setItem replies with the stored value. The next checks read it back both through the
        // plugin and straight from its SharedPreferences file.
        assertEquals("v", data(page.call("storage.setItem", new JSONArray("[\"k\",\"v\"]"))));
        assertEquals("v", data(page.call("storage.getItem", "k")));
        assertEquals("[\"k\"]", data(page.call("storage.keys", null)).toString());
        assertEquals("v", page.view.getContext()
                .getSharedPreferences(StoragePlugin.PREFS_NAME, Context.MODE_PRIVATE).getString("k", null));
        page.call("storage.remove", "k");
        // A removed key reads back as JSONObject.NULL.
        assertEquals(JSONObject.NULL, data(page.call("storage.getItem", "k")));
        page.call("storage.setItem", new JSONArray("[\"k2\",\"w\"]"));
        assertEquals(OK, page.call("storage.clear", null).toString());
        assertEquals("[]", data(page.call("storage.keys", null)).toString());
        // setItem with only a key is refused with the parameter error.
        assertEquals(error("参数错误"), page.call("storage.setItem", new JSONArray("[\"k\"]")).toString());
    }

    /** Job 21: lock sets the activity's requested orientation, and getOrientation reads it back by name. */
    @Test
    public void lockSetsRequestedOrientation() throws Exception {
        Page page = Page.main();
        Activity activity = (Activity) page.view.getContext();
        // "landscape" maps to SENSOR_LANDSCAPE and "portrait-secondary" to REVERSE_PORTRAIT.
        // getOrientation then maps the requested value back to its name.
        assertEquals(OK, page.call("screenorientation.lock", "landscape").toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        page.call("screenorientation.lock", "portrait-secondary");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("portrait-secondary", ((JSONObject) page.call("screenorientation.getOrientation", null)).getString("data"));
    }

    /** Job 29: the status bar and navigation bar heights in pixels, as the system's dimensions give them. */
    @Test
    public void systemBarHeightsAreTheStatusAndNavigationBars() throws Exception {
        Page page = Page.main();
        Context context = page.view.getContext();
        // The expected status bar height is read from the system's own dimension resource, so the
        // test fixes no pixel value for it.
        int statusBar = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        // 48dp at the default mdpi
        assertEquals("{\"statusBarHeight\":" + statusBar + ",\"navBarHeight\":48}",
                data(page.call("systembar.getSystemBarHeight", null)).toString());
    }

    /** Job 22: with the permission granted, the first location from the enabled provider. */
    @Test
    public void currentPositionFromLocationManager() throws Exception {
        Page page = main();
        Activity activity = (Activity) page.view.getContext();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // With GPS enabled and the request granted, the first simulated fix becomes the page's
        // coordinates.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        int id = page.start("geolocation.getCurrentPosition", null);
        // Grants the location request the plugin raised, so it goes on to listen for a fix.
        Page.permit(activity, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        locations.simulateLocation(location);
        assertEquals("{\"coords\":{\"latitude\":31.25,\"longitude\":121.5}}", data(page.result(id)).toString());
    }

    /**
     * Job 22's denied path, and the registry's return from the settings screen: once denied for
     * good, the next request opens the settings dialog, and coming back re-reads the grant.
     */
    @Test
    public void deniedLocationThenSettingsScreenGrantsIt() throws Exception {
        Page page = main();
        Activity activity = (Activity) page.view.getContext();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are off, so once the permission is granted the plugin has to report
        // location as off.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int id = page.start("geolocation.getCurrentPosition", null);
        Page.permit(activity, false);
        assertEquals(error("没有相应权限"), page.result(id).toString());

        // After the earlier denial, the next request opens the settings screen for a result
        // instead of asking again.
        id = page.start("geolocation.getCurrentPosition", null);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted while settings is open. The return is RESULT_CANCELED, so the
        // grant must be re-read rather than taken from the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Granted now, it goes on to locate, and finds location off.
        assertEquals(error("请打开定位功能"), page.result(id).toString());
        assertEquals("请打开定位功能", ShadowToast.getTextOfLatestToast());

        // A screen created anew while settings was open has no request to answer.
        FragmentActivity fresh = (FragmentActivity) Page.main().view.getContext();
        // Request code 0xff00 goes to the bridge fragment of a fresh screen with nothing pending,
        // and must pass without error.
        fresh.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BridgeViewFragment)
                .findFirst().get().onActivityResult(0xff00, Activity.RESULT_CANCELED, null);
    }

    /** Job 24: a file url opens through the FileProvider with ACTION_VIEW; other schemes are refused. */
    @Test
    public void openFileViewsItThroughFileProvider() throws Exception {
        Page page = Page.main();
        Activity activity = (Activity) page.view.getContext();
        // The file sits under cacheDir/camera_plugin, which the FileProvider maps to the content
        // uri checked below.
        File file = new File(activity.getCacheDir(), "camera_plugin/a.pdf");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // A viewer accepting ACTION_VIEW on content uris is installed so the view intent resolves.
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewerActivity");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        packages.addIntentFilterForActivity(viewer, filter);

        assertEquals(OK, page.await("fileviewer.open", Uri.fromFile(file).toString()).toString());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.privoza.fileprovider/camera_plugin/a.pdf", view.getDataString());
        // The viewer must get read permission on the content uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Any scheme other than file is refused, with the scheme named in the message.
        assertEquals(error("不支持此类型的url: http"), page.await("fileviewer.open", "http://h/a.pdf").toString());
    }

    /**
     * Job 25 and the newPage rules: a newPage link at launch goes to a fresh HtmlActivity marked
     * ignoreNewPage, which hands the page its parameters; a later link reaches the running page.
     */
    @Test
    public void shareLinksReachThePageOrANewOne() throws Exception {
        // Launched with a newPage=true link, the main screen forwards it to a new HtmlActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.liveapp.example/share?id=7&newPage=true"))).setup();
        Page page = Page.of(controller.get());
        Intent forwarded = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded intent carries the main page's url and marks the link with
        // ignoreNewPage=true. The main page itself keeps no share parameters, so its data is null.
        assertEquals(page.view.getUrl(), forwarded.getStringExtra(HtmlActivity.EXTRA_URL));
        assertEquals("true", forwarded.getData().getQueryParameter("ignoreNewPage"));
        assertEquals(OK, page.call("sharelink.getShareParams", null).toString());

        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the main screen's permission request
        }
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, forwarded).setup().get();
        // The new page gets only id. newPage and ignoreNewPage are not passed on, and it starts
        // nothing further.
        assertEquals("{\"id\":\"7\"}", data(Page.of(html).call("sharelink.getShareParams", null)).toString());
        assertNull(shadowOf(html).getNextStartedActivity());

        // A later link to the running screen goes to the page as a "sharelink" call with every
        // query parameter.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.liveapp.example/share?id=8&x=y")));
        assertTrue(page.lastScript(), page.lastScript().matches(
                "dsbridgeCall\\(\\d+,\"sharelink\",\\[\\{\"id\":\"8\",\"x\":\"y\"\\}\\]\\)"));
    }

    /** Job 26: start waits for a shake on the accelerometer, then vibrates and reports; stop cancels. */
    @Test
    public void shakeCompletesOnStrongAccelerationAndStopCancels() throws Exception {
        Page.resetStatics();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Page page = Page.of(controller.get());
        Activity activity = (Activity) page.view.getContext();
        // With no accelerometer registered, start is refused at once.
        assertEquals(error("加速度传感器不可用"), page.await("shake.start", null).toString());
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        int id = page.start("shake.start", null);
        // stop replies OK and ends the pending start with code -2.
        assertEquals(OK, page.call("shake.stop", null).toString());
        assertEquals("{\"code\":-2,\"msg\":null,\"data\":null}", page.result(id).toString());

        id = page.start("shake.start", null);
        // Resting gravity (9.8 on z) is not a shake, so no callback is sent for this id.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        assertFalse(String.valueOf(page.lastScript()).startsWith("dsbridgeCallback(" + id + ","));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{20, 20, 12}).build());
        // The strong reading ends the start with a number, vibrates for 400 ms and removes the
        // sensor listener.
        assertTrue(data(page.result(id)) instanceof Number);
        assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(sensors.getListeners().isEmpty());

        // Closing the screen while a shake is awaited removes its listener.
        page.start("shake.start", null);
        // Destroying the screen while a shake is awaited leaves no listener registered.
        controller.destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }
}
