/*
 * Hosts a live camera broadcast. It checks camera and microphone permission, then sets up the
 * stream preview view and a shared LiveViewModel whose event streams drive camera switching, the
 * beauty filter, streaming, zoom and quitting. Setup runs through init on one of three paths:
 * permissions already held in onCreate, the permission request result, or the return from the
 * settings screen. Push messages reach the view model through a DanmakuReceiver subscribed in
 * onCreate and unsubscribed in onDestroy. The preview view reports connection results through the
 * RESConnectionListener callbacks, which tell the view model that streaming started or stopped.
 */
package com.privoza.ui.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.sylatec.common.util.PermissionUtil;
import com.sylatec.common.util.SystemUIUtil;
import com.privoza.R;
import com.privoza.databinding.LiveActivityBinding;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;

import javax.inject.Inject;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveActivity extends DaggerAppCompatActivity implements RESConnectionListener {
    /**
     * Extra keys carry the class name as prefix so they can't clash with extras used elsewhere.
     */
    public static final String EXTRA_TOKEN = LiveActivity.class.getName() + ".token";
    public static final String EXTRA_LIVE_ID = LiveActivity.class.getName() + ".live_id";
    private static final int PERM_REQUEST_CODE = 1;
    private static final int SETTING_REQUEST_CODE = 1;

    /**
     * Set by the Dagger base activity during super.onCreate, before it is read in bindViewModel to
     * build a LiveComponent carrying the token.
     */
    @Inject
    LiveComponent.Builder liveComponentBuilder;

    private LiveViewModel mViewModel;
    private LiveActivityBinding mBinding;
    private String token;
    private String liveId;
    private DanmakuReceiver danmakuReceiver;

    /**
     * Both permissions must be held before init runs; a partial grant goes down the request path.
     */
    private String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static void start(Context context, String token, String liveId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_LIVE_ID, liveId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUIUtil.requestFullscreen(this);

        Intent intent = getIntent();
        token = intent.getStringExtra(EXTRA_TOKEN);
        liveId = intent.getStringExtra(EXTRA_LIVE_ID);

        // The live id is passed as the receiver's user id, so the topic becomes
        // /user/<liveId>/topic/push/message. The callback checks mViewModel because the receiver
        // is subscribed before permissions are granted and before init has created the view model.
        danmakuReceiver = new DanmakuReceiver(liveId, danmaku -> {
            if (mViewModel != null) {
                mViewModel.danmakuReceive(danmaku);
            }
        });
        danmakuReceiver.subscribe(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (EasyPermissions.hasPermissions(this, perms)) {
            init();
        } else {
            requestPermission();
        }
    }

    private void init() {
        // The layout is inflated only here, so mBinding stays null until permissions are granted.
        mBinding = DataBindingUtil.setContentView(this, R.layout.live_activity);
        StreamAVOption option = new StreamAVOption();
        option.videoWidth = 960;
        option.videoHeight = 540;
        // 1000 * 1024 gives a bitrate value of 1,024,000 for the 960x540 stream at 20 frames per
        // second.
        option.videoBitrate = 1000 * 1024;
        option.videoFramerate = 20;

        mBinding.streamPreviewView.addStreamStateListener(this);
        mBinding.streamPreviewView.init(this, option);
        bindViewModel();
    }

    private void bindViewModel() {
        mViewModel = new ViewModelProvider(this).get(LiveViewModel.class);
        // The view model survives configuration changes, so injection and init(liveId) happen only
        // on its first creation and a recreated activity reuses it as is.
        if (!mViewModel.initialized()) {
            liveComponentBuilder
                    .token(token).build().inject(mViewModel);
            mViewModel.init(liveId);
        }

        // The fragment manager restores this dialog after recreation, so the tag check keeps a
        // second copy from being shown.
        if (getSupportFragmentManager().findFragmentByTag("danmaku") == null) {
            new LiveUIDialogFragment().show(getSupportFragmentManager(), "danmaku");
        }

        bind(mViewModel.onCameraSwitch(), v -> mBinding.streamPreviewView.swapCamera());
        bind(mViewModel.beauty(), v -> {
            if (v) {
                LinkedList<BaseHardVideoFilter> filters = new LinkedList<>();
                filters.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
                mBinding.streamPreviewView.setHardVideoFilter(new HardVideoGroupFilter(filters));
            } else {
                mBinding.streamPreviewView.setHardVideoFilter(null);
            }
        });
        bind(mViewModel.onStreamingSwitch(), v -> {
            if (v) {
                // The isStreaming checks make repeated true or repeated false events harmless.
                if (!mBinding.streamPreviewView.isStreaming()) {
                    mBinding.streamPreviewView.startStreaming(mViewModel.streamUrl());
                }
            } else {
                if (mBinding.streamPreviewView.isStreaming()) {
                    mBinding.streamPreviewView.stopStreaming();
                }
            }
        });
        bind(mViewModel.streaming(), v -> {
            // Orientation stays fixed while streaming and follows the sensor again once streaming
            // stops.
            if (v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
        bind(mViewModel.onZoom(), v -> {
            mBinding.streamPreviewView.setZoomByPercent(v);
        });

        bind(mViewModel.onQuitConfirm(), v -> {
            new LiveQuitConfirmDialog().show(getSupportFragmentManager(), "quitConfirm");
        });

        bind(mViewModel.onQuit(), v -> finish());
    }

    /**
     * Delivers each event on the main thread, since every consumer touches views or the activity,
     * and ties the subscription to this activity's lifecycle through AutoDispose so it is disposed
     * by a lifecycle event instead of outliving the activity.
     */
    private <S> void bind(Flowable<S> flowable, Consumer<S> consumer) {
        flowable.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(consumer);
    }

    /**
     * With a permanently denied permission a normal request shows no dialog, so the user is sent
     * to the settings screen and the outcome is checked in onActivityResult; otherwise the request
     * result arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (PermissionUtil.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.perm_dialog_title)
                    .setRationale("直播需要使用摄像头和录音")
                    .setNegativeButton(R.string.perm_dialog_negative_button)
                    .setPositiveButton(R.string.perm_dialog_positive_button)
                    .setRequestCode(SETTING_REQUEST_CODE)
                    .build()
                    .show();

            return;
        }

        EasyPermissions.requestPermissions(this, "直播需要使用摄像头和录音", PERM_REQUEST_CODE, perms);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribed on every destroy because subscribe ran in onCreate regardless of
        // permissions.
        danmakuReceiver.unsubscribe(this);
        // The binding only exists once permissions were granted and init() ran
        if (mBinding != null) {
            mBinding.streamPreviewView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SETTING_REQUEST_CODE) {
            // Permissions are checked again on return from settings; without both, the activity
            // closes.
            if (EasyPermissions.hasPermissions(this, perms)) {
                init();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are recorded through PermissionUtil before acting on them, for any
        // request code.
        PermissionUtil.setPrefPermDenied(this, permissions, grantResults);

        if (requestCode == PERM_REQUEST_CODE) {
            // Any denied permission finishes the activity, since streaming needs both camera and
            // microphone.
            if (PermissionUtil.isPermitted(grantResults)) {
                init();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onOpenConnectionResult(int result) {
        Toast.makeText(this, "打开推流连接 状态：" + (result == 0 ? "成功" : "失败"), Toast.LENGTH_LONG).show();
        // A result of 0 counts as success for both the toast and the view model notification.
        if (result == 0) {
            mViewModel.streamingStarted();
        }
    }


    @Override
    public void onWriteError(int errno) {
        // Write errors only show a toast; the view model's streaming state is left unchanged here.
        Toast.makeText(this, "推流出错,请尝试重连", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCloseConnectionResult(int result) {
        Toast.makeText(this, "关闭推流连接 状态：" + (result == 0 ? "成功" : "失败"), Toast.LENGTH_LONG).show();

        if (result == 0) {
            mViewModel.streamingStoped();
        }
    }
}
