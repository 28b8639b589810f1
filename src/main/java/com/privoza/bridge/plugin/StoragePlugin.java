/*
 * Gives JavaScript a string key-value store backed by the private SharedPreferences file named
 * PREFS_NAME. onRegister opens the preferences and a single editor that lasts for the plugin's
 * lifetime. Reads go through sharedPref, and writes go through editor and are committed at once.
 * onDeregister drops both, so every method relies on the plugin being registered.
 */
package com.privoza.bridge.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.BridgePluginRegistry;
import com.privoza.bridge.CallbackResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoragePlugin extends AbstractBridgePlugin {

    public static final String PREFS_NAME = "StoragePlugin";

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;

    @JavascriptInterface
    public JSONObject getItem(Object args) {
        String key = (String) args;
        // A missing key still returns success, with a null value.
        String value = sharedPref.getString(key, null);
        return CallbackResult.success(value);
    }

    @JavascriptInterface
    public JSONObject setItem(Object args) {
        try {
            JSONArray array = (JSONArray) args;
            String key = array.getString(0);
            // getString turns a non-string element into text, so a number 5 is stored as "5".
            String value = array.getString(1);

            // commit writes to storage before returning, and setItem then echoes the stored value
            // back.
            editor.putString(key, value).commit();
            return CallbackResult.success(value);
        } catch (JSONException e) {
            return CallbackResult.argsError();
        }
    }

    @JavascriptInterface
    public JSONObject keys(Object args) {
        Map<String, ?> map = sharedPref.getAll();
        // Returns every key in the file as a JSON array in no guaranteed order.
        return CallbackResult.success(new JSONArray(map.keySet()));
    }

    @JavascriptInterface
    public JSONObject remove(Object args) {
        String key = (String) args;
        editor.remove(key).commit();
        return CallbackResult.success();
    }

    @JavascriptInterface
    public JSONObject clear(Object args) {
        // Removes every key in this preferences file only.
        editor.clear().commit();
        return CallbackResult.success();
    }

    @Override
    public void onRegister(BridgePluginRegistry.Registrar registrar) {
        super.onRegister(registrar);
        Context context = registrar.getContext();
        sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    @Override
    public void onDeregister() {
        super.onDeregister();
        sharedPref = null;
        editor = null;
    }
}
