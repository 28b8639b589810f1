/*
 * Returns the current activity's status bar and navigation bar heights to JavaScript as one
 * object, with both values read through SystemUIUtil.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemBarPlugin extends AbstractBridgePlugin {

    /**
     * Both heights in px, read from the system's status_bar_height and navigation_bar_height.
     */
    @JavascriptInterface
    public JSONObject getSystemBarHeight(Object args) {
        final Activity activity = getRegistrar().getActivity();

        final int height = SystemUIUtil.getStatusBarHeight(activity);
        final int navBarHeight = SystemUIUtil.getNavigationBarHeight(activity);

        try {
            return CallbackResult.success(result(height, navBarHeight));
        } catch (JSONException e) {
            return CallbackResult.error(e.getMessage());
        }
    }

    /**
     * Builds the payload with the two integer fields statusBarHeight and navBarHeight.
     */
    private JSONObject result(int statusBarHeight, int navBarHeight)
        throws JSONException {
        JSONObject json = new JSONObject();
        json.put("statusBarHeight", statusBarHeight);
        json.put("navBarHeight", navBarHeight);
        return json;
    }
}
