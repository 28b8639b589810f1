/*
 * WebView subclass built on the dsbridge DWebView. It applies fixed page settings at construction,
 * hands each key event to the plugin registry first, shows HTML5 fullscreen video over the
 * activity content, and sends tel: links to the dialer. init must supply the registry before any
 * key event arrives, because dispatchKeyEvent dereferences it without a check.
 */
package com.privoza.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import wendu.dsbridge.DWebView;

public class BridgeView extends DWebView {
    private BridgePluginRegistry pluginRegistry;

    public BridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySetting();
    }

    public BridgeView(Context context) {
        super(context);
        applySetting();
    }

    private void applySetting() {
        //开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        setWebChromeClient(new ChromeClient());
        setWebViewClient(new ViewClient());

        //允许file协议页面使用cookie
        CookieManager.setAcceptFileSchemeCookies(true);

        // Text zoom is pinned at 100 so the system font size setting does not rescale the page
        // layout.
        WebSettings webSettings = getSettings();
        webSettings.setTextZoom(100);

        // Pages may read file: and content: URLs, but file: pages are not granted access to other
        // origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setGeolocationEnabled(true);
    }

    public void init(BridgePluginRegistry pluginRegistry) {
        this.pluginRegistry = pluginRegistry;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Boolean ret = pluginRegistry.dispatchKeyEvent(event);
        if (ret != null) {
            return ret;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Tracks at most one fullscreen custom view; both fields are set together on show and cleared
     * together on hide.
     */
    private class ChromeClient extends WebChromeClient {

        private View customView;
        private CustomViewCallback customViewCallback;

        /**
         * 全屏播放配置
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Requires the view to have been built with an Activity context, otherwise this cast
            // throws.
            Activity activity = (Activity) getContext();
            // A second show while one is already active is refused by telling the new callback
            // that its view is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            decorView.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            // Hides the content's first child so only the fullscreen view remains visible on top.
            decorView.getChildAt(0).setVisibility(View.GONE);
            customView.setVisibility(View.VISIBLE);
            decorView.bringToFront();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * 退出全屏播放配置
         */
        @Override
        public void onHideCustomView() {
            Activity activity = (Activity) getContext();
            // There is nothing to undo if no custom view is showing, which also keeps a null
            // customViewCallback from being used.
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            decorView.removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            decorView.getChildAt(0).setVisibility(View.VISIBLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    private class ViewClient extends WebViewClient {

        //处理tel:间接拨打
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in rather than placing the call.
            // Returning true stops the WebView from loading them, and every other URL returns
            // false so the WebView loads it itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
            return false;
        }
    }
}
