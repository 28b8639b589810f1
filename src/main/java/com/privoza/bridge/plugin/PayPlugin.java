/*
 * Starts a payment from JavaScript and completes the caller's callback when the payment activity
 * returns. pay parses the arguments and stores the handler, wxPay launches WXPayEntryActivity for
 * a result, and onActivityResult maps the outcome onto success, cancel or error, with
 * processWxResult reading the SDK code. The handler lives in one field, so only one payment is
 * tracked at a time.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

public class PayPlugin extends AbstractBridgePlugin {
    private static final int WX_REQUEST_CODE = 1;
    private CompletionHandler callback;

    @JavascriptInterface
    public void pay(Object arg, CompletionHandler handler) {
        String type;
        Map<String, Object> paramsMap;

        try {
            JSONArray args = (JSONArray) arg;
            type = args.getString(0);
            // Expected args: [type, params object]; prepayId is the only key wxPay reads from the
            // map.
            paramsMap = PluginHelper.fromJson(args.getJSONObject(1));
        } catch (JSONException e) {
            handler.complete(CallbackResult.argsError());
            return;
        }
        // Set only after parsing succeeds, so a malformed call leaves any pending handler
        // untouched.
        this.callback = handler;

        if ("WXPay".equals(type)) {
            wxPay(paramsMap);
        } else {
            handler.complete(CallbackResult.error("不支持的支付方式"));
            this.callback = null;
        }
    }

    private void wxPay(Map<String, Object> paramsMap) {
        Intent intent = new Intent(getRegistrar().getActivity(), WXPayEntryActivity.class);
        intent.setAction("WXPayEntryActivity.action.wxpay");
        intent.putExtra("prepayId", (String) paramsMap.get("prepayId"));
        getRegistrar().startActivityForResult(intent, WX_REQUEST_CODE);
    }

    private void processWxResult(Intent data) {
        // The activity reports the payment outcome as an SDK error code in the "code" extra; when
        // that extra is missing the payment counts as cancelled by the user.
        int resultCode = data.getIntExtra("code", BaseResp.ErrCode.ERR_USER_CANCEL);
        if (resultCode == BaseResp.ErrCode.ERR_OK) {
            this.callback.complete(CallbackResult.success());
        } else if (resultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            this.callback.complete(CallbackResult.cancel());
        } else {
            this.callback.complete(CallbackResult.error("支付错误, 错误码: " + resultCode));
        }
        this.callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WX_REQUEST_CODE) {
            // RESULT_OK only means the activity returned normally; whether the payment went
            // through is read from its intent.
            if (resultCode == Activity.RESULT_OK) {
                processWxResult(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.complete(CallbackResult.cancel());
                callback = null;
            } else {
                callback.complete(CallbackResult.error());
                callback = null;
            }
        }
    }
}
