package com.privoza.bridge.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.ui.GxyApplication;

import org.json.JSONObject;

public class ConfigPlugin extends AbstractBridgePlugin {
    @JavascriptInterface
    public JSONObject getVersion(Object args) {
        // Returns versionName. A NameNotFoundException for the app's own package comes back as a
        // generic error.
        final Context context = getRegistrar().getActivity();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return CallbackResult.success(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return CallbackResult.error();
        }
    }

    @JavascriptInterface
    public JSONObject checkUpdate(Object args) {
        // Success only means the updater was started; it carries no update state.
        GxyApplication.getApplicationComponent(getRegistrar().getActivity()).appUpdater().start(getRegistrar().getActivity(), true);
        return CallbackResult.success();
    }

    @JavascriptInterface
    public JSONObject clearCache(Object args) {
        return CallbackResult.success();
    }

    @JavascriptInterface
    public JSONObject getCacheSize(Object args) {
        return CallbackResult.success(0);
    }

    @JavascriptInterface
    public JSONObject getDomain(Object args) {
        return CallbackResult.success("www.portal.example");
    }

    /**
     * Always answers with an error result.
     */
    @Deprecated
    @JavascriptInterface
    public JSONObject getBaseUrl(Object args) {
        return CallbackResult.error("不支持此操作");
    }

    @Deprecated
    @JavascriptInterface
    public JSONObject setBaseUrl(Object args) {
        return CallbackResult.error("不支持此操作");
    }

    @Deprecated
    @JavascriptInterface
    public JSONObject setHtmlUrlPrefix(Object args) {
        return CallbackResult.error("不支持此操作");
    }
}
