package com.privoza.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.privoza.ui.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wendu.dsbridge.DWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page in tests: no JavaScript runs under Robolectric, so calls go straight into the
 * entry point BridgeView exposes to the page, and answers are read from the scripts it evaluates.
 */
public final class Page {
    public final BridgeView view;
    private final DWebView.Bridge bridge;
    private int nextId = 1;

    public Page(BridgeView view) {
        this.view = view;
        this.bridge = (DWebView.Bridge) shadowOf(view).getJavascriptInterface(DWebView.BRIDGE_NAME);
    }

    /**
     * Drops what the libraries cache in statics from an earlier test's application: FileProvider's
     * roots and AndroidViewModelFactory's application. Each test has its own.
     */
    public static void resetStatics() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of the first BridgeView in the activity's window. */
    public static Page of(Activity activity) {
        idle();
        return new Page(find(activity.getWindow().getDecorView()));
    }

    /** Starts MainActivity as the launcher flow does and returns its page. */
    public static Page main() {
        resetStatics();
        return of(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static BridgeView find(View view) {
        if (view instanceof BridgeView) {
            return (BridgeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the activity's last permission request as the system does when its dialog closes;
     * granting also grants the permissions.
     */
    public static void permit(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                asked.requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to seconds, idling the main looper, until condition holds. */
    public static void until(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** A synchronous call: the value the method returned, parsed. */
    public Object call(String method, Object arg) {
        String ret = bridge.call(method, json(arg), nextId++);
        return ret == null ? null : parse(ret);
    }

    /** Starts an asynchronous call and returns its callback id, for {@link #result}. */
    public int start(String method, Object arg) {
        int id = nextId++;
        bridge.call(method, json(arg), id);
        return id;
    }

    /** An asynchronous call: the value it completed with. */
    public Object await(String method, Object arg) {
        return result(start(method, arg));
    }

    /** Waits up to 10 s, idling the main looper, until callback id completes; returns its value. */
    public Object result(int id) {
        String prefix = "dsbridgeCallback(" + id + ",";
        until("the completion of callback " + id, 10, () -> {
            String js = lastScript();
            return js != null && js.startsWith(prefix) && js.endsWith(",true)");
        });
        String js = lastScript();
        return parse(js.substring(prefix.length(), js.length() - ",true)".length()));
    }

    /**
     * Like {@link #result}, but runs the main looper one task at a time and returns every value
     * callback id got: the progress values, then the completion last.
     */
    public List<Object> results(int id) {
        String prefix = "dsbridgeCallback(" + id + ",";
        List<Object> values = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String seen = null;
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                sleep(5);
                continue;
            }
            main.runOneTask();
            String js = lastScript();
            // Each evaluation is a new string, so identity tells a new script from the last one.
            if (js != seen && js != null && js.startsWith(prefix)) {
                seen = js;
                boolean done = js.endsWith(",true)");
                values.add(parse(js.substring(prefix.length(), js.lastIndexOf(','))));
                if (done) {
                    return values;
                }
            }
        }
        throw new AssertionError("no completion for callback " + id + ", got " + values);
    }

    /** The page's answer to a native call (dsbridgeCall(callId, ...)), as dsbridge.returnValue. */
    public void answer(int callId, Object value) {
        bridge.returnValue(callId, json(value));
    }

    /** The last script the bridge evaluated in the page. */
    public String lastScript() {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private static String json(Object arg) {
        if (arg == null) {
            return null;
        }
        String array = new JSONArray().put(JSONObject.wrap(arg)).toString();
        return array.substring(1, array.length() - 1);
    }

    public static Object parse(String json) {
        try {
            return new JSONTokener(json).nextValue();
        } catch (Exception e) {
            throw new AssertionError(json, e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
