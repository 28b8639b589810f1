/*
 * Relays events across the JavaScript bridge in two directions through two static
 * PublishProcessors that every instance shares. trigger reads a type and an optional JSON object
 * from the page and publishes a Js2NativeEvent on the UI thread; native code receives it through
 * subscribeJs2NativeEvent, which filters by type. broadcast publishes a Js2JsEvent that each
 * registered instance sends back to the page by calling the JS method __dispatchNativeEvent__.
 * onRegister starts that forwarding subscription and onDeregister disposes of it, so only
 * registered instances dispatch.
 */
package com.privoza.bridge.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.BridgePluginRegistry;
import com.privoza.bridge.CallbackResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPlugin extends AbstractBridgePlugin {

    private static final String TAG = "EventPlugin";
    //js -> native事件
    private static PublishProcessor<Js2NativeEvent> js2NativeEvents = PublishProcessor.create();
    //native -> js 事件
    private static PublishProcessor<Js2JsEvent> js2jsEvents = PublishProcessor.create();

    /**
     * Kept so onDeregister can stop forwarding broadcasts to this instance's page.
     */
    private Disposable disposable;

    @JavascriptInterface
    public JSONObject trigger(Object obj) {
        // Arguments arrive as a JSON array [type, data]; getString(0) throws when the type is
        // missing, which is reported as argsError, while optJSONObject(1) yields null when data is
        // absent or not an object.
        JSONArray args = (JSONArray) obj;
        try {
            String type = args.getString(0);
            JSONObject data = args.optJSONObject(1);
            // The event is emitted later on the UI thread, so subscribers run there, and the
            // success result returns before delivery.
            getRegistrar().getActivity().runOnUiThread(() -> {
                if (data != null) {
                    // Data is converted to a Map for native subscribers; missing data stays null
                    // in the event.
                    js2NativeEvents.onNext(new Js2NativeEvent(type, PluginHelper.fromJson(data)));
                } else {
                    js2NativeEvents.onNext(new Js2NativeEvent(type, null));
                }
            });
            return CallbackResult.success();
        } catch (JSONException e) {
            return CallbackResult.argsError();
        }
    }

    @JavascriptInterface
    public JSONObject broadcast(Object obj) {
        JSONArray args = (JSONArray) obj;
        try {
            String eventType = args.getString(0);
            JSONObject data = args.optJSONObject(1);
            getRegistrar().getActivity().runOnUiThread(() -> {
                js2jsEvents.onNext(new Js2JsEvent(eventType, data));
            });
            return CallbackResult.success();
        } catch (JSONException e) {
            return CallbackResult.error("参数错误");
        }
    }


    @Override
    public void onRegister(BridgePluginRegistry.Registrar registrar) {
        super.onRegister(registrar);
        disposable = subscribeJs2JsEvent().subscribe(this::fireJsEvent,
                e -> Log.e(TAG, "onRegister: " + e.getMessage(), e));
    }

    private void fireJsEvent(Js2JsEvent event) {
        // Sends the type and the raw JSONObject as the two arguments of the JS dispatcher; no
        // result callback is passed.
        getRegistrar().callJsMethod("__dispatchNativeEvent__",
                new Object[]{event.getType(), event.getData()}, null);
    }


    @Override
    public void onDeregister() {
        super.onDeregister();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public static Flowable<Js2NativeEvent> subscribeJs2NativeEvent(String eventType) {
        // onBackpressureLatest keeps only the newest event for a slow subscriber;
        // subscribeJs2NativeEvent("login") passes only events from trigger(["login", ...]).
        return js2NativeEvents.onBackpressureLatest()
                .filter(js2NativeEvent -> js2NativeEvent.getType().equals(eventType));
    }

    private static Flowable<Js2JsEvent> subscribeJs2JsEvent() {
        return js2jsEvents.onBackpressureLatest();
    }


    private static class Js2JsEvent {
        private final String type;

        private final JSONObject data;

        public Js2JsEvent(String type, JSONObject data) {
            this.type = type;
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public JSONObject getData() {
            return data;
        }
    }

    public static class Js2NativeEvent {
        private final String type;

        private final Map<String, Object> data;

        public Js2NativeEvent(String type, Map<String, Object> data) {
            this.type = type;
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public Map<String, Object> getData() {
            return data;
        }
    }
}
