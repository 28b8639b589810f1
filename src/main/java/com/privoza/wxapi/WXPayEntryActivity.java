/*
 * Starts a WeChat Pay request for a given prepay id and reports the SDK's result back to the
 * launching activity. An ACTION_WXPAY intent goes to handlePayOrder, which fills a PayReq, signs
 * its fields with generateSignature and MD5, and sends it. Any other intent is WeChat's callback,
 * which handleIntent parses into onResp. onResp always sets RESULT_OK, so callers learn the
 * outcome from EXTRA_KEY_RESULT_CODE.
 */
package com.privoza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static final String MCH_ID = "YOUR_MCH_ID";

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String ACTION_WXPAY = "WXPayEntryActivity.action.wxpay";

    public static final String EXTRA_KEY_PREPAY_ID = "prepayId";

    public static final String EXTRA_KEY_RESULT_CODE = "code";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (ACTION_WXPAY.equals(intent.getAction())) {
            handlePayOrder(intent.getStringExtra(EXTRA_KEY_PREPAY_ID));

        } else {
            api.handleIntent(intent, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (ACTION_WXPAY.equals(intent.getAction())) {
            handlePayOrder(intent.getStringExtra(EXTRA_KEY_PREPAY_ID));
        } else {
            api.handleIntent(intent, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only pay replies set a result; any other reply leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_RESULT_CODE, baseResp.errCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Exceptions from building, signing or sending are only logged, and no result is set.
     */
    private void handlePayOrder(String prepayId) {
        try {
            PayReq request = new PayReq();

            request.appId = APP_ID;
            request.partnerId = MCH_ID;
            request.prepayId = prepayId;
            request.packageValue = "Sign=WXPay";
            // 32 hex characters: a random UUID with its dashes removed.
            request.nonceStr = UUID.randomUUID().toString().replace("-", "");
            // Whole seconds since the epoch, taken as the first 10 digits of the 13-digit
            // millisecond count.
            request.timeStamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);

            // The signed names are lowercase and differ from the PayReq field names; package holds
            // the constant "Sign=WXPay".
            Map<String, String> content = new HashMap<>();
            content.put("appid", request.appId);
            content.put("partnerid", request.partnerId);
            content.put("prepayid", request.prepayId);
            content.put("package", request.packageValue);
            content.put("noncestr", request.nonceStr);
            content.put("timestamp", request.timeStamp);

            request.sign = generateSignature(content, SIGN_KEY);

            api.sendReq(request);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Sorts the keys ascending, joins "k=v&" with trimmed values, skips blank values and appends
     * "key=" plus the key. For the pay fields this gives
     * appid=..&noncestr=..&package=Sign=WXPay&partnerid=..&prepayid=..&timestamp=..&key=.., which
     * is then MD5-hashed in uppercase.
     */
    public static String generateSignature(Map<String, String> data, String key) throws Exception {
        Set<String> keySet = data.keySet();
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String k : keyArray) {
            if (data.get(k).trim().length() > 0) // 参数值为空，则不参与签名
                sb.append(k).append("=").append(data.get(k).trim()).append("&");
        }
        sb.append("key=").append(key);
        return MD5(sb.toString()).toUpperCase();
    }

    public static String MD5(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] array = md.digest(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte item : array) {
            // OR-ing with 0x100 forces three hex digits, and dropping the first keeps the leading
            // zero: byte 0x0A gives "10a", then "0a". This makes the result 32 characters long.
            sb.append(Integer.toHexString((item & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }
}
