/*
 * Gives the page barcode scanning and barcode display. scan keeps the caller's handler, asks for
 * the camera permission and launches BarcodeScanActivity. The scanned text comes back through
 * onActivityResult, and the handler is cleared once it has been answered. encode opens
 * BarcodeEncodeActivity with the given text and returns success at once, without waiting for that
 * screen.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sylatec.common.util.PermissionUtil;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.ui.barcode.BarcodeEncodeActivity;
import com.privoza.ui.barcode.BarcodeScanActivity;

import wendu.dsbridge.CompletionHandler;

public class BarcodePlugin extends AbstractBridgePlugin {
    private CompletionHandler callback;

    @JavascriptInterface
    public void scan(Object args, CompletionHandler callback) {
        this.callback = callback;
        // Code 0 serves both the permission request and the scan activity; they come back through
        // different callbacks, so they do not clash.
        if (getRegistrar().requestPermissionsNotGrant("扫码需要使用相机", new String[]{Manifest.permission.CAMERA}, 0)) {
            doScan();
        }
    }

    private void doScan() {
        Intent intent = new Intent(getRegistrar().getContext(), BarcodeScanActivity.class);
        getRegistrar().startActivityForResult(intent, 0);
    }

    @JavascriptInterface
    public Object encode(Object args) {
        String contents = (String) args;
        BarcodeEncodeActivity.start(getRegistrar().getActivity(), contents);
        return CallbackResult.success();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check drops a result that arrives with no pending scan.
        if (requestCode == 0 && callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra(BarcodeScanActivity.EXTRA_RESULT);
                callback.complete(CallbackResult.success(result));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.complete(CallbackResult.cancel());
            } else {
                callback.complete(CallbackResult.error("扫码失败"));
            }
            // Cleared so each scan call gets exactly one answer.
            callback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtil.isPermitted(grantResults)) {
                doScan();
            } else {
                callback.complete(CallbackResult.noPermissions());
                callback = null;
            }
        }
    }
}
