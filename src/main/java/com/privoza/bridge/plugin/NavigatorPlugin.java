/*
 * Opens web pages in a new HtmlActivity on request from JavaScript and, when asked, reports the
 * page's result back through the JavaScript callback. goTo keeps the caller's CompletionHandler in
 * a field, gotoHtml starts the activity, and onActivityResult completes that handler from whatever
 * the opened page passed to finish. Parameters travel as a serializable map under EXTRA_DATA in
 * both directions: gotoHtml sends them, getParams reads them in the new page, and finish returns a
 * map to the opener. Only one pending navigation is tracked, so a second goTo before the first
 * result arrives replaces the stored handler.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.bridge.HtmlActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class NavigatorPlugin extends AbstractBridgePlugin {
    /**
     * Key for the map extra, used both for the parameters sent to a page and for the result it
     * returns.
     */
    public static final String EXTRA_DATA = NavigatorPlugin.class.getName() + ".data";
    private static final int HTML_REQUEST_CODE = 0;
    /**
     * Handler of the navigation waiting for a result; reset to null once completed, so a later
     * result finds nothing to complete and is dropped.
     */
    private CompletionHandler callback;

    @JavascriptInterface
    public void goTo(Object arg, CompletionHandler handler) {
        // Stored before dispatch because gotoHtml completes the handler through this field, not
        // through its argument.
        this.callback = handler;
        try {
            // Expected layout: [url, boolean, needResult, optional params object]; a wrong type or
            // a missing required index ends in the argsError branch below.
            JSONArray args = ((JSONArray) arg);
            String url = args.getString(0);

            // Still read, so a missing or non-boolean second entry fails as an argument error.
            args.getBoolean(1); // 未使用的参数
            boolean needResult = args.getBoolean(2);
            JSONObject params = args.optJSONObject(3);

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("native".equals(scheme)) {
                // native 协议不做处理
                handler.complete(CallbackResult.error("不支持的协议"));
                this.callback = null;
            } else if ("file".equals(scheme)) {
                gotoHtml("file:///android_asset/www/" + uri.getAuthority(), needResult, params);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                gotoHtml(url, needResult, params);
            } else if ("tpl".equals(scheme)) {
                gotoHtml("file:///android_asset/www/" + uri.getAuthority(), needResult, params);
            } else {
                handler.complete(CallbackResult.error("不支持的协议"));
                this.callback = null;
            }
        } catch (JSONException e) {
            handler.complete(CallbackResult.argsError());
            this.callback = null;
        }
    }

    private void gotoNative(String url, boolean needResult, JSONObject params) {
        throw new UnsupportedOperationException();
    }

    private void gotoHtml(String url, boolean needResult, JSONObject params) {
        Intent intent = new Intent(getRegistrar().getContext(), HtmlActivity.class);

        if (params != null) {
            // fromJson returns a HashMap, so it goes in as a Serializable extra and getParams
            // casts it back to a Map.
            intent.putExtra(EXTRA_DATA, PluginHelper.fromJson(params));
        }
        intent.putExtra(HtmlActivity.EXTRA_URL, url);
        // With a result wanted, the handler stays open until onActivityResult; otherwise it is
        // completed as soon as the activity is started.
        if (needResult) {
            getRegistrar().startActivityForResult(intent, HTML_REQUEST_CODE);
        } else {
            getRegistrar().startActivity(intent);
            callback.complete(CallbackResult.success());
        }
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public JSONObject getParams(Object arg) {
        // Reads the intent that launched the current activity, that is, the extra gotoHtml put
        // there; no parameters give an empty object.
        Map<String, Object> data = (Map<String, Object>) getRegistrar().getActivity().getIntent()
                .getSerializableExtra(EXTRA_DATA);
        if (data != null) {
            return CallbackResult.success(new JSONObject(data));
        } else {
            return CallbackResult.success(new JSONObject());
        }
    }

    @JavascriptInterface
    public JSONObject finish(Object arg) {
        // A JavaScript null can arrive as JSONObject.NULL, so both null forms mean finishing
        // without data.
        if (arg != null && arg != JSONObject.NULL) {
            JSONObject data = (JSONObject) arg;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, PluginHelper.fromJson(data));
            getRegistrar().getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getRegistrar().getActivity().setResult(Activity.RESULT_OK);
        }
        getRegistrar().getActivity().finish();
        return CallbackResult.success();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HTML_REQUEST_CODE) {
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK with no intent or no map still counts as success with no payload;
                    // leaving the page with back gives RESULT_CANCELED and a cancel result.
                    Map<String, Object> result = data != null
                            ? (Map<String, Object>) data.getSerializableExtra(EXTRA_DATA) : null;
                    if (result != null) {
                        callback.complete(CallbackResult.success(new JSONObject(result)));
                    } else {
                        callback.complete(CallbackResult.success());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.complete(CallbackResult.cancel());
                } else {
                    callback.complete(CallbackResult.error("未知错误"));
                }
                this.callback = null;
            }
        }
    }
}
