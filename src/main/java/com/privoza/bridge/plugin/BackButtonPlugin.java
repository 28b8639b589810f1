/*
 * Lets the page take over the back key: a boolean turns the override on or off, and each press
 * while it is on calls the page's "backbutton" handler.
 */
package com.privoza.bridge.plugin;

import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

public class BackButtonPlugin extends AbstractBridgePlugin {
    @JavascriptInterface
    public Object overrideBackButton(Object args) {
        getRegistrar().overrideBackButton((Boolean) args);
        return CallbackResult.success();
    }

    @Override
    public void onBackPressed() {
        getRegistrar().callJsMethod("backbutton", null, null);
    }
}
