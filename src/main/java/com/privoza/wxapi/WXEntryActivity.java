/*
 * Runs as a short-lived bridge between the app and WeChat. Callers start it with one of three
 * actions, built by the static factories or by ShareIntentBuilder. processIntent turns the extras
 * into an OpenSDK request, and sendReq hands that request to the shared IWXAPI. WeChat later
 * returns with its own intent, which goes to api.handleIntent and comes back through onReq or
 * onResp. onResp maps the reply to an activity result through failed, cancel or success, and each
 * of these finishes the activity.
 */
package com.privoza.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.privoza.ui.splash.SplashActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Activity result code that failed always sets; its value 1 is distinct from RESULT_OK (-1)
     * and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 1;//失败

    /**
     * Scene values exposed so callers can pass them to ShareIntentBuilder.scene; shareContent
     * reads the scene with getInt, so an unset scene is sent as 0.
     */
    public static final int SHARE_SCENE_SESSION = SendMessageToWX.Req.WXSceneSession;
    public static final int SHARE_SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;
    public static final int SHARE_SCENE_FAVOURITE = SendMessageToWX.Req.WXSceneFavorite;

    /**
     * Values for EXTRA_SHARE_TYPE that the switch in shareContent accepts; any other value,
     * including 0 when the extra is missing, ends the activity with RESULT_ERROR.
     */
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MUSIC = 3;
    public static final int SHARE_TYPE_VIDEO = 4;
    public static final int SHARE_TYPE_WEB_PAGE = 5;
    public static final int SHARE_TYPE_MINI_PROGRAM = 6;

    /**
     * Actions that processIntent dispatches on; an intent carrying any other action, or none, is
     * treated as a callback from WeChat.
     */
    public static final String ACTION_SUBSCRIBE =
            WXEntryActivity.class.getName() + ".subscribe";

    public static final String ACTION_SHARE =
            WXEntryActivity.class.getName() + ".share";

    public static final String ACTION_AUTHORIZE =
            WXEntryActivity.class.getName() + ".auth";

    /**
     * Each key carries the class name as a prefix, so it is distinct from plain keys that other
     * code or WeChat may put on the same intent.
     */
    public static final String EXTRA_SHARE_TYPE =
            WXEntryActivity.class.getName() + ".share_type";
    public static final String EXTRA_SHARE_SCENE =
            WXEntryActivity.class.getName() + ".share_scene";
    public static final String EXTRA_SHARE_TITLE =
            WXEntryActivity.class.getName() + ".share_title";
    public static final String EXTRA_SHARE_DESCRIPTION =
            WXEntryActivity.class.getName() + ".share_description";
    public static final String EXTRA_SHARE_THUMB_URL =
            WXEntryActivity.class.getName() + ".share_thumb_url";

    /**
     * Type-specific share extras; each create*Object method reads only the keys of its type,
     * except that mini-program shares also read EXTRA_WEB_PAGE_URL.
     */
    public static final String EXTRA_TEXT_TEXT =
            WXEntryActivity.class.getName() + ".text_text";
    public static final String EXTRA_IMAGE_PATH =
            WXEntryActivity.class.getName() + ".image_path";
    public static final String EXTRA_MUSIC_URL =
            WXEntryActivity.class.getName() + ".music_url";
    public static final String EXTRA_VIDEO_URL =
            WXEntryActivity.class.getName() + ".video_url";
    public static final String EXTRA_WEB_PAGE_URL =
            WXEntryActivity.class.getName() + ".web_page_url";
    public static final String EXTRA_MINI_PROGRAM_USER_NAME =
            WXEntryActivity.class.getName() + ".mini_user_name";
    public static final String EXTRA_MINI_PROGRAM_SHARE_TICKET =
            WXEntryActivity.class.getName() + ".mini_share_ticket";
    public static final String EXTRA_MINI_PROGRAM_PATH =
            WXEntryActivity.class.getName() + ".mini_path";
    public static final String EXTRA_MINI_PROGRAM_TYPE =
            WXEntryActivity.class.getName() + ".mini_type";

    public static final String EXTRA_SUBSCRIBE_TEMPLATE_ID =
            WXEntryActivity.class.getName() + ".subscribe_template_id";
    public static final String EXTRA_SUBSCRIBE_SCENE =
            WXEntryActivity.class.getName() + ".subscribe_scene";

    /**
     * Keys of the data intent that failed returns; the code here can differ from the activity
     * result code, which is always RESULT_ERROR.
     */
    public static final String EXTRA_ERROR_CODE =
            WXEntryActivity.class.getName() + ".error_code";
    public static final String EXTRA_ERROR_DESC =
            WXEntryActivity.class.getName() + ".error_desc";

    /**
     * Filled only when a subscription reply has action "confirm".
     */
    public static final String EXTRA_OPEN_ID =
            WXEntryActivity.class.getName() + ".open_id";

    /**
     * Filled from SendAuth.Resp.code after a successful login request.
     */
    public static final String EXTRA_AUTH_CODE =
            WXEntryActivity.class.getName() + ".auth_code";

    /**
     * Created in onCreate before any dispatch, because both sendReq and the callback branch of
     * processIntent use it.
     */
    private IWXAPI api;
    // Picasso holds its target only weakly, so it is kept here until the share request is sent.
    private Target thumbTarget;

    public static final int CODE_NOT_SEND_REQ = 1;

    /**
     * A login request needs no extras, because authorize always asks for the same scope.
     */
    public static Intent createAuthorizeIntent(Context context) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.setAction(ACTION_AUTHORIZE);
        return intent;
    }

    /**
     * subscribe reads templateId and scene back from these extras; it checks only that some extras
     * exist.
     */
    public static Intent createSubscribeIntent(Context context, String templateId, int scene) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.setAction(ACTION_SUBSCRIBE);
        intent.putExtra(WXEntryActivity.EXTRA_SUBSCRIBE_TEMPLATE_ID, templateId);
        intent.putExtra(WXEntryActivity.EXTRA_SUBSCRIBE_SCENE, scene);
        return intent;
    }

    /**
     * Each setter puts one extra on the same Intent and returns this, so calls chain in any order
     * and a repeated call overwrites the earlier value. Only the setters that match the chosen
     * shareType have any effect, and build returns that same Intent rather than a copy.
     */
    public static class ShareIntentBuilder {
        private Intent intent;

        public ShareIntentBuilder(Context context) {
            intent = new Intent(context, WXEntryActivity.class);
            intent.setAction(WXEntryActivity.ACTION_SHARE);
        }

        public ShareIntentBuilder scene(int scene) {
            intent.putExtra(WXEntryActivity.EXTRA_SHARE_SCENE, scene);
            return this;
        }

        public ShareIntentBuilder shareType(int type) {
            intent.putExtra(WXEntryActivity.EXTRA_SHARE_TYPE, type);
            return this;
        }

        public ShareIntentBuilder title(String title) {
            intent.putExtra(WXEntryActivity.EXTRA_SHARE_TITLE, title);
            return this;
        }

        public ShareIntentBuilder description(String description) {
            intent.putExtra(WXEntryActivity.EXTRA_SHARE_DESCRIPTION, description);
            return this;
        }

        public ShareIntentBuilder thumbUrl(String url) {
            intent.putExtra(WXEntryActivity.EXTRA_SHARE_THUMB_URL, url);
            return this;
        }

        public ShareIntentBuilder text(String text) {
            intent.putExtra(WXEntryActivity.EXTRA_TEXT_TEXT, text);
            return this;
        }

        public ShareIntentBuilder imagePath(String path) {
            intent.putExtra(WXEntryActivity.EXTRA_IMAGE_PATH, path);
            return this;
        }

        public ShareIntentBuilder musicUrl(String url) {
            intent.putExtra(WXEntryActivity.EXTRA_MUSIC_URL, url);
            return this;
        }

        public ShareIntentBuilder videoUrl(String url) {
            intent.putExtra(WXEntryActivity.EXTRA_VIDEO_URL, url);
            return this;
        }

        public ShareIntentBuilder webPageUrl(String url) {
            intent.putExtra(WXEntryActivity.EXTRA_WEB_PAGE_URL, url);
            return this;
        }

        public ShareIntentBuilder username(String username) {
            intent.putExtra(EXTRA_MINI_PROGRAM_USER_NAME, username);
            return this;
        }

        /**
         * Read back with getBoolean, so leaving it out means false.
         */
        public ShareIntentBuilder withShareTicket(boolean withShareTicket) {
            intent.putExtra(EXTRA_MINI_PROGRAM_SHARE_TICKET, withShareTicket);
            return this;
        }

        public ShareIntentBuilder miniProgramPath(String path) {
            intent.putExtra(EXTRA_MINI_PROGRAM_PATH, path);
            return this;
        }

        /**
         * Read back with getInt, so leaving it out sends 0.
         */
        public ShareIntentBuilder miniProgramType(int type) {
            intent.putExtra(EXTRA_MINI_PROGRAM_TYPE, type);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the tap lands on the empty content frame and reports
        // RESULT_CANCELED, which lets the user leave while a request is pending.
        findViewById(android.R.id.content).setOnClickListener(view -> cancel());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        processIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is required because processIntent reads getIntent, not the
        // intent passed in.
        setIntent(intent);
        processIntent();
    }

    private void processIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // Each comparison calls equals on the constant, so a null action falls through to the
        // callback branch instead of throwing.
        if (ACTION_SUBSCRIBE.equals(action)) {
            subscribe(intent.getExtras());
        } else if (ACTION_SHARE.equals(action)) {
            shareContent(intent.getExtras());
        } else if (ACTION_AUTHORIZE.equals(action)) {
            authorize();
        } else {
            // WeChat's reply intents carry none of this class's actions; handleIntent parses them
            // and calls onReq or onResp on this activity.
            api.handleIntent(intent, this);
        }
    }

    private void authorize() {
        SendAuth.Req req = new SendAuth.Req();
        // The resulting code reaches the caller through onRespSuccess as EXTRA_AUTH_CODE.
        req.scope = "snsapi_userinfo";
        sendReq(req);
    }

    /**
     * Builds the media object for the type, wraps it with the title and description, then sends
     * the request either at once or after the thumbnail loads.
     */
    private void shareContent(Bundle extras) {
        if (extras == null) {
            failed(RESULT_ERROR, "未提供参数");
            return;
        }
        // getInt returns 0 for an absent key, and 0 reaches the default branch.
        int type = extras.getInt(EXTRA_SHARE_TYPE);
        WXMediaMessage.IMediaObject mediaObject;

        switch (type) {
            case SHARE_TYPE_TEXT:
                mediaObject = createTextObject(extras);
                break;
            case SHARE_TYPE_IMAGE:
                mediaObject = createImageObject(extras);
                break;
            case SHARE_TYPE_MUSIC:
                mediaObject = createMusicObject(extras);
                break;
            case SHARE_TYPE_VIDEO:
                mediaObject = createVideoObject(extras);
                break;
            case SHARE_TYPE_WEB_PAGE:
                mediaObject = createWebPageObject(extras);
                break;
            case SHARE_TYPE_MINI_PROGRAM:
                mediaObject = createMiniProgramObject(extras);
                break;
            default:
                failed(RESULT_ERROR, "不支持的分享类型: " + type);
                return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;

        msg.title = extras.getString(EXTRA_SHARE_TITLE);
        msg.description = extras.getString(EXTRA_SHARE_DESCRIPTION);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Like the type, an absent scene reads as 0.
        req.scene = extras.getInt(EXTRA_SHARE_SCENE);
        req.transaction = buildTransaction();

        String thumbUrl = extras.getString(EXTRA_SHARE_THUMB_URL);
        // With no thumbnail URL the request goes out immediately; otherwise sending waits for one
        // of Picasso's callbacks.
        if (TextUtils.isEmpty(thumbUrl)) {
            sendReq(req);
        } else {
            Picasso.get()
                    .load(Uri.parse(thumbUrl))
                    .into(thumbTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            msg.setThumbImage(bitmap);
                            sendReq(req);
                        }

                        // A failed download still sends the share, only without a preview image.
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            sendReq(req);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }
    }

    /**
     * When api.sendReq returns false, the activity ends with RESULT_ERROR. When it returns true
     * nothing happens here, and the activity stays open until onResp arrives with a later intent.
     */
    private void sendReq(BaseReq req) {
        if (!api.sendReq(req)) {
            failed(RESULT_ERROR, "操作失败");
        }
    }

    private WXTextObject createTextObject(Bundle extras) {
        String text = extras.getString(EXTRA_TEXT_TEXT);
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        return textObject;
    }

    private WXImageObject createImageObject(Bundle extras) {
        WXImageObject imageObject = new WXImageObject();
        String imagePath = extras.getString(EXTRA_IMAGE_PATH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", new File(Uri.parse(imagePath).getPath()));
            grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imagePath = fileUri.toString();
        }
        imageObject.imagePath = imagePath;
        return imageObject;
    }

    private WXMusicObject createMusicObject(Bundle extras) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = extras.getString(EXTRA_MUSIC_URL);
        return musicObject;
    }

    private WXVideoObject createVideoObject(Bundle extras) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = extras.getString(EXTRA_VIDEO_URL);
        return videoObject;
    }

    private WXWebpageObject createWebPageObject(Bundle extras) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = extras.getString(EXTRA_WEB_PAGE_URL);
        return webpageObject;
    }

    private WXMiniProgramObject createMiniProgramObject(Bundle extras) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // The web page URL comes from the same extra that webPageUrl sets for web page shares.
        miniProgramObject.webpageUrl = extras.getString(EXTRA_WEB_PAGE_URL);
        miniProgramObject.userName = extras.getString(EXTRA_MINI_PROGRAM_USER_NAME);
        miniProgramObject.path = extras.getString(EXTRA_MINI_PROGRAM_PATH);
        miniProgramObject.withShareTicket = extras.getBoolean(EXTRA_MINI_PROGRAM_SHARE_TICKET);
        miniProgramObject.miniprogramType = extras.getInt(EXTRA_MINI_PROGRAM_TYPE);
        return miniProgramObject;
    }

    /**
     * The current time in milliseconds as decimal text tags each share request.
     */
    private String buildTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    private void subscribe(Bundle extras) {
        if (extras == null) {
            failed(RESULT_ERROR, "未提供参数");
            return;
        }

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = extras.getInt(EXTRA_SUBSCRIBE_SCENE);
        req.templateID = extras.getString(EXTRA_SUBSCRIBE_TEMPLATE_ID);
        sendReq(req);
    }

    /**
     * resultCode is stored only in EXTRA_ERROR_CODE. Callers therefore detect failure by
     * RESULT_ERROR and read the extras for the detail.
     */
    private void failed(int resultCode, String errDescription) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_CODE, resultCode);
        intent.putExtra(EXTRA_ERROR_DESC, errDescription);
        setResult(RESULT_ERROR, intent);
        finish();
    }

    /**
     * A share success passes null, so the caller gets RESULT_OK with no data.
     */
    private void success(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reached from a screen tap, from a user cancel in WeChat and from a declined subscription; no
     * data intent is returned.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The activity finishes whatever the request type, because an incoming request has no result
     * to report to a caller.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        //微信打开APP时携带的消息，交给启动页处理
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMsg = req.message;

            // The messageExt string is passed through unchanged as the data URI that
            // SplashActivity receives.
            String messageExt = wxMsg.messageExt;
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setData(Uri.parse(messageExt));
            startActivity(intent);
        }
        finish();
    }

    /**
     * Unsupported and auth-denied replies keep their SDK code in EXTRA_ERROR_CODE, a user cancel
     * becomes RESULT_CANCELED, and any other error code is reported with WeChat's errStr as the
     * description.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                failed(BaseResp.ErrCode.ERR_UNSUPPORT, "不支持");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                failed(BaseResp.ErrCode.ERR_AUTH_DENIED, "被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                cancel();
                break;
            case BaseResp.ErrCode.ERR_OK:
                onRespSuccess(baseResp);
                break;
            default:
                failed(baseResp.errCode, baseResp.errStr);
        }
    }

    /**
     * Chooses the payload by reply type. A subscription succeeds only when action is "confirm" and
     * is cancelled otherwise, a share returns no data, and a login returns its code. Any other
     * type finishes without setting a result, so the caller sees Activity's default,
     * RESULT_CANCELED.
     */
    private void onRespSuccess(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            // The type check above makes this downcast match the reply's class, as do the casts in
            // the other branches.
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            if ("confirm".equals(resp.action)) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_OPEN_ID, resp.openId);
                success(intent);
            } else {
                cancel();
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            success(null);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_AUTH_CODE, resp.code);
            success(intent);
        } else {
            finish();
        }
    }
}
