/*
 * Links JavaScript share, authorization and one-time subscribe requests to WeChat through
 * WXEntryActivity, and adds a plain-text share into QQ. Each entry point first saves its
 * CompletionHandler in handlerHolder. It then either completes that handler at once on bad input
 * or launches an activity for result. onActivityResult turns the request code and result code into
 * one completion. The platforms table decides which platform names are accepted and which WeChat
 * scene each uses.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.common.collect.ImmutableMap;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.bridge.CompletionHandlerHolder;
import com.privoza.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class SharePlugin extends AbstractBridgePlugin {

    private static final String TAG = "SharePlugin";

    // platform name -> WeChat scene (0: session, 1: timeline)
    private static final Map<String, Integer> platforms = ImmutableMap.of(
        "Wechat",
        WXEntryActivity.SHARE_SCENE_SESSION,
        "WechatMoments",
        WXEntryActivity.SHARE_SCENE_TIMELINE,
        "QQ",
        0
    );

    /**
     * Keeps the handler of the current request from the launch until onActivityResult or an early
     * failure completes it.
     */
    private final CompletionHandlerHolder handlerHolder = new CompletionHandlerHolder();

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public void shareContent(Object args, CompletionHandler completionHandler) {
        handlerHolder.save(completionHandler);
        final Context context = getRegistrar().getContext();

        final String platform;
        final HashMap<String, Object> content;
        try {
            // args is read as [platform, content object]. Only a JSONException raised while
            // reading the elements becomes argsError.
            JSONArray array = (JSONArray) args;
            platform = array.getString(0);
            content = PluginHelper.fromJson(array.getJSONObject(1));
        } catch (JSONException e) {
            handlerHolder.complete(CallbackResult.argsError());
            return;
        }

        // A platform name not in the table fails here, before any content is read.
        Integer scene = platforms.get(platform);
        if (scene == null) {
            handlerHolder.complete(CallbackResult.error("不支持的平台"));
            return;
        }

        // type is the only required field; the others may be null and are passed on as they are.
        String type = (String) content.get("type");
        if (type == null) {
            handlerHolder.complete(CallbackResult.argsError());
            return;
        }
        String text = (String) content.get("text");
        String description = (String) content.get("description");
        // An empty or missing description falls back to the text.
        if (TextUtils.isEmpty(description)) {
            description = text;
        }
        String title = (String) content.get("title");
        String webpageUrl = (String) content.get("url");
        // A non-empty webpageUrl overrides url. For example url="a" with webpageUrl="b" shares
        // "b". The mini-program branch uses the raw webpageUrl value.
        String ref = (String) content.get("webpageUrl");
        if (!TextUtils.isEmpty(ref)) {
            webpageUrl = ref;
        }
        String thumbUrl = (String) content.get("imageUrl");

        // QQ 只能调起QQ分享，不能指定场景，分享内容为拼接后的文本
        if (platform.equals("QQ")) {
            // QQ ignores the scene from the table and sends a plain ACTION_SEND to the QQ package.
            // The call succeeds as soon as the activity is started, without waiting for any
            // result.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.tencent.mobileqq");
            intent.setType("text/plain");

            // The shared text is the fixed prefix, the link and the description in brackets,
            // followed by a second fixed line.
            String info = "【产教融合】" + webpageUrl + " [" + description + "]\n"
                + "点击链接直接打开";
            intent.putExtra(Intent.EXTRA_TEXT, info);
            getRegistrar().startActivity(intent);
            handlerHolder.complete(CallbackResult.success());
        } else {
            // The fields every WeChat type shares are set here; the switch adds the fields for
            // each type.
            WXEntryActivity.ShareIntentBuilder builder = new WXEntryActivity.ShareIntentBuilder(context);
            builder.scene(scene)
                .title(title)
                .description(description)
                .thumbUrl(thumbUrl);

            switch (type) {
                case "WEBPAGE":
                    builder.shareType(WXEntryActivity.SHARE_TYPE_WEB_PAGE).webPageUrl(webpageUrl);
                    break;
                case "IMAGE":
                    String imagePath = (String) content.get("imagePath");
                    builder.shareType(WXEntryActivity.SHARE_TYPE_IMAGE).imagePath(imagePath);
                    break;
                case "MUSIC":
                    String musicUrl = (String) content.get("musicUrl");
                    builder.shareType(WXEntryActivity.SHARE_TYPE_MUSIC).musicUrl(musicUrl);
                    break;
                case "VIDEO":
                    String videoUrl = (String) content.get("videoUrl");
                    builder.shareType(WXEntryActivity.SHARE_TYPE_VIDEO).videoUrl(videoUrl);
                    break;
                case "WXMINIPROGRAM":
                    String userName = (String) content.get("userName");
                    String path = (String) content.get("path");
                    Boolean withShareTicket = (Boolean) content.get("withShareTicket");
                    // When withShareTicket or miniprogramType is missing, the defaults are false
                    // and 0.
                    Integer miniprogramType = (Integer) content.get("miniprogramType");
                    builder.shareType(WXEntryActivity.SHARE_TYPE_MINI_PROGRAM)
                        .webPageUrl(ref)
                        .username(userName)
                        .withShareTicket(withShareTicket != null ? withShareTicket : false)
                        .miniProgramPath(path)
                        .miniProgramType(miniprogramType != null ? miniprogramType : 0);
                    break;
                case "TEXT":
                    builder.shareType(WXEntryActivity.SHARE_TYPE_TEXT).text(text);
                    break;
                // An unknown type ends the call with an error and launches nothing.
                default:
                    handlerHolder.complete(
                        CallbackResult.error("不支持的分享类型: " + type)
                    );
                    return;
            }
            Intent intent = builder.build();
            // The outcome arrives in onActivityResult under REQ_CODE_WX_SHARE.
            getRegistrar().startActivityForResult(intent, REQ_CODE_WX_SHARE);
        }
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public void authorize(Object args, CompletionHandler completionHandler) {
        handlerHolder.save(completionHandler);

        // args is the platform name. It only has to appear in the table; the same authorize intent
        // is launched for every accepted name.
        String platform = (String) args;
        Integer scene = platforms.get(platform);
        if (scene == null) {
            handlerHolder.complete(CallbackResult.error("不支持平台"));
            return;
        }
        Intent intent = WXEntryActivity.createAuthorizeIntent(getRegistrar().getContext());
        getRegistrar().startActivityForResult(intent, REQ_CODE_WX_AUTHORIZE);
    }

    @SuppressWarnings("WeakerAccess")
    @JavascriptInterface
    public void oneSubscribe(Object args, CompletionHandler completionHandler) {
        handlerHolder.save(completionHandler);
        // args must be an object with a string templateId and an integer scene.
        JSONObject obj = (JSONObject) args;
        String templateId;
        int scene;
        try {
            templateId = obj.getString("templateId");
            scene = obj.getInt("scene");
        } catch (JSONException e) {
            handlerHolder.complete(CallbackResult.argsError());
            return;
        }
        Context context = getRegistrar().getContext();
        Intent intent = WXEntryActivity.createSubscribeIntent(context, templateId, scene);
        getRegistrar().startActivityForResult(intent, REQ_CODE_WX_SUBSCRIBE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success each request code picks its payload: subscribe returns the open id, authorize
        // returns the auth code, and share returns an empty success.
        if (resultCode == Activity.RESULT_OK) {
            if (REQ_CODE_WX_SUBSCRIBE == requestCode) {
                String openId = data.getStringExtra(WXEntryActivity.EXTRA_OPEN_ID);
                handlerHolder.complete(CallbackResult.success(openId));
            } else if (REQ_CODE_WX_AUTHORIZE == requestCode) {
                String code = data.getStringExtra(WXEntryActivity.EXTRA_AUTH_CODE);
                handlerHolder.complete(CallbackResult.success(code));
            } else if (REQ_CODE_WX_SHARE == requestCode) {
                handlerHolder.complete(CallbackResult.success());
            } else {
                handlerHolder.complete(CallbackResult.error("未知错误"));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handlerHolder.complete(CallbackResult.cancel());
        } else {
            // Any other result code reads the error extras from data. For example code 5 with
            // description "x" becomes "错误: 5, x".
            int errorCode = data.getIntExtra(WXEntryActivity.EXTRA_ERROR_CODE, 0);
            String errorDesc = data.getStringExtra(WXEntryActivity.EXTRA_ERROR_DESC);
            handlerHolder.complete(CallbackResult.error(
                String.format("错误: %d, %s", errorCode, errorDesc)
            ));
        }
    }

    /**
     * These codes tag each launch so onActivityResult can tell which request came back.
     */
    private static final int REQ_CODE_WX_SUBSCRIBE = 0x01;
    private static final int REQ_CODE_WX_AUTHORIZE = 0x02;
    private static final int REQ_CODE_WX_SHARE = 0x03;
    private static final int REQ_CODE_QQ_SHARE = 0x04;
}
