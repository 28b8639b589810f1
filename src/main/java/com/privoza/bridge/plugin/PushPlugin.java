/*
 * Connects push messages to the web page and exposes subscription calls to JavaScript. The
 * receiver is registered with PushSdk when the plugin is registered and removed on deregistration,
 * and each message it receives is passed to the page's "push" function. The subscribe calls hand
 * one id string from JavaScript to PushSdk.
 */
package com.privoza.bridge.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.BridgePluginRegistry;
import com.privoza.bridge.CallbackResult;
import com.privoza.push.PushSdk;
import com.privoza.push.PushService;

public class PushPlugin extends AbstractBridgePlugin {
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(PushService.EXTRA_MESSAGE);
            // Calls the JavaScript push function with an empty first argument and the message
            // text; no reply is awaited.
            getRegistrar().callJsMethod("push", new Object[]{"", msg}, null);
        }
    };

    @Override
    public void onRegister(BridgePluginRegistry.Registrar registrar) {
        // super runs first so getRegistrar() returns a registrar when the receiver is registered.
        super.onRegister(registrar);
        PushSdk.registerReceiver(getRegistrar().getContext(), receiver);
    }

    @Override
    public void onDeregister() {
        // Unregistered before super.onDeregister so the registrar and its context are still
        // reachable.
        PushSdk.unregisterReceiver(getRegistrar().getContext(), receiver);
        super.onDeregister();
    }

    @JavascriptInterface
    public Object subscribe(Object arg) {
        String orderId = (String) arg;
        // The argument is one id string, wrapped into the array PushSdk takes.
        PushSdk.subscribe(getRegistrar().getContext(), new String[]{orderId});
        return CallbackResult.success();
    }

    @JavascriptInterface
    public Object unsubscribe(Object arg) {
        String orderId = (String) arg;
        PushSdk.unsubscribe(getRegistrar().getContext(), new String[]{orderId});
        return CallbackResult.success();
    }

    @JavascriptInterface
    public Object subscribeUser(Object arg) {
        String userId = (String) arg;
        PushSdk.bindUser(getRegistrar().getContext(), userId);
        return CallbackResult.success();
    }

    @JavascriptInterface
    public Object unsubscribeUser(Object arg) {
        PushSdk.unbindUser(getRegistrar().getContext());
        return CallbackResult.success();
    }
}
