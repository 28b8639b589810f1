/*
 * Answers the page's configuration calls synchronously. It reports the app's version name, starts
 * the app updater, and clears or measures the cache folder through two recursive helpers. It also
 * returns a fixed domain, while the three deprecated URL calls unconditionally return an error.
 */
package com.privoza.bridge.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.ui.GxyApplication;

import org.json.JSONObject;

import java.io.File;

public class ConfigPlugin extends AbstractBridgePlugin {
    @JavascriptInterface
    public JSONObject getVersion(Object args) {
        final Context context = getRegistrar().getActivity();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is the readable version string from the manifest, not the numeric
            // version code.
            return CallbackResult.success(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return CallbackResult.error();
        }
    }

    @JavascriptInterface
    public JSONObject checkUpdate(Object args) {
        GxyApplication.getApplicationComponent(getRegistrar().getActivity()).appUpdater().start(getRegistrar().getActivity(), true);
        return CallbackResult.success();
    }

    /**
     * Empties the cache dir, where the plugins keep their files and the template archives are
     * downloaded; the dir itself stays.
     */
    @JavascriptInterface
    public JSONObject clearCache(Object args) {
        File[] files = getRegistrar().getActivity().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        return CallbackResult.success();
    }

    /**
     * Bytes of all files under the cache dir.
     */
    @JavascriptInterface
    public JSONObject getCacheSize(Object args) {
        return CallbackResult.success(size(getRegistrar().getActivity().getCacheDir()));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children are deleted
        // first because File.delete fails on a folder that still has content.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // A plain file counts its own length. A folder sums its children; for example, a folder
        // holding files of 10 and 20 bytes gives 30.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    @JavascriptInterface
    public JSONObject getDomain(Object args) {
        return CallbackResult.success("www.portal.example");
    }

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
