/*
 * Starts the live screen from the page: start reads token and liveId from a JSON object, reports
 * argsError if either is missing, and otherwise launches LiveActivity with them.
 */
package com.privoza.bridge.plugin;

import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.ui.live.LiveActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播插件
 *
 */
public class LivePlugin extends AbstractBridgePlugin {

    @JavascriptInterface
    public JSONObject start(Object obj) {
        JSONObject args = (JSONObject) obj;
        String token;
        String liveId;
        try {
            token = args.getString("token");
            liveId = args.getString("liveId");
        } catch (JSONException e) {
            return CallbackResult.argsError();
        }
        // Success is returned as soon as the activity is started, without waiting for any result
        // from it.
        LiveActivity.start(getRegistrar().getActivity(), token, liveId);
        return CallbackResult.success();
    }

}
