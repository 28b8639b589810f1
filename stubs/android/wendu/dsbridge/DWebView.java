// Stand-in for the wendu.dsbridge JavaScript bridge library, which no registry serves: a WebView
// that exposes registered Java objects to the page and calls page functions, by the protocol below.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Page protocol. All values cross the bridge as JSON text; on the Java side they are org.json
 * values (JSONObject, JSONArray, String, Boolean, Number or JSONObject.NULL).
 *
 * <p>Page to Java: the view adds the object {@link #BRIDGE_NAME} ("dsbridge") with
 * addJavascriptInterface. It has two methods:
 * <ul>
 * <li>{@code String call(String method, String argJson, int callbackId)}: method is
 * "namespace.method", namespace being the name given to {@link #addJavascriptObject}. The
 * object's public @JavascriptInterface method of that name is invoked, on the calling thread,
 * with argJson parsed (null gives JSONObject.NULL). A method taking (Object) is synchronous: its
 * return value comes back as the JSON text returned by call ("null" for void). A method taking
 * (Object, CompletionHandler) is asynchronous: call returns "null", and each setProgressData(v)
 * and the final complete(v) evaluate {@code dsbridgeCallback(callbackId, v, completed)} in the
 * page, completed being false for progress and true for complete. An unknown method returns
 * null.</li>
 * <li>{@code void returnValue(int callId, String valueJson)}: the page's answer to
 * {@link #callHandler}.</li>
 * </ul>
 *
 * <p>Java to page: callHandler(method, args, handler) evaluates
 * {@code dsbridgeCall(callId, "method", [args...])}. The page calls window[method](...args) and
 * answers with {@code dsbridge.returnValue(callId, JSON.stringify(result))}; the parsed answer goes
 * to handler.onValue on the main thread. With a null handler no answer is awaited.
 *
 * <p>The page defines dsbridgeCallback and dsbridgeCall. Scripts are evaluated on the main
 * thread. Under Robolectric no JavaScript runs: a test plays the page by calling the object from
 * ShadowWebView.getJavascriptInterface("dsbridge"), a {@link Bridge}, and reading
 * getLastEvaluatedJavascript.
 */
public class DWebView extends WebView {
    public static final String BRIDGE_NAME = "dsbridge";
    private static final String TAG = "DWebView";

    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    private final Map<Integer, OnReturnValue> pendingReturns = new ConcurrentHashMap<>();
    private final AtomicInteger nextCallId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * Makes object's @JavascriptInterface methods callable from the page as "namespace.method".
     */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace, object);
    }

    /**
     * Calls the page function method with args; handler may be null.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int callId = nextCallId.getAndIncrement();
        if (handler != null) {
            pendingReturns.put(callId, handler);
        }
        JSONArray array = args == null ? new JSONArray() : new JSONArray(Arrays.asList(args));
        evaluate("dsbridgeCall(" + callId + "," + JSONObject.quote(method) + "," + array + ")");
    }

    private void evaluate(String script) {
        runOnMain(() -> evaluateJavascript(script, null));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static Object parse(String json) {
        if (json == null) {
            return JSONObject.NULL;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad JSON from page: " + json, e);
        }
    }

    private static String toJson(Object value) {
        // org.json writes a bare value only inside an array, so the brackets are cut off.
        String array = new JSONArray().put(JSONObject.wrap(value)).toString();
        return array.substring(1, array.length() - 1);
    }

    private static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            // A public method of a non-public class, e.g. an anonymous one, is invoked only after
            // this.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The object the page sees as {@link #BRIDGE_NAME}. Public so that a test can cast the object
     * it gets from ShadowWebView.getJavascriptInterface.
     */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argJson, int callbackId) {
            int dot = method.lastIndexOf('.');
            Object target = dot < 0 ? null : javascriptObjects.get(method.substring(0, dot));
            String name = method.substring(dot + 1);
            if (target == null) {
                Log.e(TAG, "no javascript object for " + method);
                return null;
            }
            Object arg = parse(argJson);
            try {
                Method async = findMethod(target, name, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, arg, new Completion(callbackId));
                    return "null";
                }
                Method sync = findMethod(target, name, Object.class);
                if (sync == null) {
                    Log.e(TAG, "no @JavascriptInterface method " + method);
                    return null;
                }
                return toJson(sync.invoke(target, arg));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }

        @SuppressWarnings("unchecked")
        @JavascriptInterface
        public void returnValue(int callId, String valueJson) {
            OnReturnValue handler = pendingReturns.remove(callId);
            if (handler != null) {
                Object value = parse(valueJson);
                runOnMain(() -> handler.onValue(value));
            }
        }
    }

    /**
     * Sends an asynchronous method's values to the page's dsbridgeCallback.
     */
    private class Completion implements CompletionHandler<Object> {
        private final int callbackId;

        Completion(int callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void complete(Object value) {
            evaluate("dsbridgeCallback(" + callbackId + "," + toJson(value) + ",true)");
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void setProgressData(Object value) {
            evaluate("dsbridgeCallback(" + callbackId + "," + toJson(value) + ",false)");
        }
    }
}
