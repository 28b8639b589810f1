/*
 * Handles deep links whose path is /share. It either hands their query parameters to the page or
 * reopens them in a new HtmlActivity. A link with newPage set, and without ignoreNewPage, goes to
 * a new HtmlActivity with ignoreNewPage=true appended, so the new page keeps the link instead of
 * forwarding it again. Other share links go to JavaScript: through getShareParams for the launch
 * intent, and through the JS method sharelink for later intents.
 */
package com.privoza.bridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.BridgePluginRegistry;
import com.privoza.bridge.CallbackResult;
import com.privoza.bridge.HtmlActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLinkPlugin extends AbstractBridgePlugin {

    private static final String TAG = "ShareLinkPlugin";

    @Override
    public void onRegister(BridgePluginRegistry.Registrar registrar) {
        super.onRegister(registrar);
        Intent intent = registrar.getActivity().getIntent();
        Uri data = intent.getData();
        // An activity launched with a newPage link opens the fresh page as soon as the plugin is
        // registered.
        if (data != null && "/share".equals(data.getPath()) && isNewPage(data)) {
            startNewPage(data);
        }
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public Object getShareParams(Object args) {
        Intent intent = getRegistrar().getActivity().getIntent();
        Uri data = intent.getData();
        // Only links not marked for a new page return parameters; otherwise the result is success
        // with no data.
        if (data != null && "/share".equals(data.getPath()) && !isNewPage(data)) {
            return CallbackResult.success(getShareParams(data));
        }
        return CallbackResult.success();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null && "/share".equals(data.getPath())) {
            if (!isNewPage(data)) {
                JSONObject shareParams = getShareParams(data);
                getRegistrar().callJsMethod("sharelink", new Object[]{shareParams}, null);
            } else {
                startNewPage(data);
            }
        }
    }

    private boolean isNewPage(Uri data) {
        // A flag counts as false only when missing, "false" or "0". For example
        // newPage=1&ignoreNewPage=true gives false.
        boolean newPage = data.getBooleanQueryParameter("newPage", false);
        boolean ignoreNewPage = data.getBooleanQueryParameter("ignoreNewPage", false);
        return newPage && !ignoreNewPage;
    }

    private void startNewPage(Uri data) {
        Intent intent = new Intent(getRegistrar().getActivity(), HtmlActivity.class);
        // The new page loads the same URL as the current page.
        intent.putExtra(HtmlActivity.EXTRA_URL, getRegistrar().getUrl());
        // The added marker makes isNewPage false in the new activity, which prevents an endless
        // chain of new pages.
        data = data.buildUpon().appendQueryParameter("ignoreNewPage", "true").build();
        intent.setData(data);
        getRegistrar().startActivity(intent);
    }

    private JSONObject getShareParams(Uri data) {
        JSONObject json = new JSONObject();
        // Control flags are dropped, and each other parameter becomes a string field holding its
        // first value. For example ?a=1&a=2&newPage=true gives {"a":"1"}.
        for (String param : data.getQueryParameterNames()) {
            if ("newPage".equals(param) || "ignoreNewPage".equals(param)) {
                continue;
            }
            try {
                json.put(param, data.getQueryParameter(param));
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return json;
    }
}
