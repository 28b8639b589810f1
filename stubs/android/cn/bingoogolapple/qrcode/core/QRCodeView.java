// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode), which no registry serves: a camera
// preview (android.hardware.Camera on a SurfaceView) with a ScanBoxView over it. While spotting,
// preview frames are handed one at a time to processData off the main thread, and the delegate
// hears, on the main thread, of each decoded text, of changes in the frames' brightness and of a
// back camera that cannot be opened.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "QRCodeView";
    /** Mean luminance (0-255) of a frame below which the scene counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final SurfaceView mSurfaceView;
    private final ScanBoxView mScanBoxView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mSpotting;
    private boolean mDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(INVISIBLE);
        addView(mScanBoxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** 打开后置摄像头开始预览，但是并未开始识别; Delegate.onScanQRCodeOpenCameraError if it cannot. */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        int cameraId = backCameraId();
        try {
            mCamera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera", e);
            mCamera = null;
        }
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        mCamera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        startPreview();
    }

    /** 关闭摄像头预览，并且隐藏扫描框 */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 显示扫描框，并开始识别 */
    public void startSpotAndShowRect() {
        mSpotting = true;
        mScanBoxView.setVisibility(VISIBLE);
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /** 停止识别，并且隐藏扫描框 */
    public void stopSpotAndHiddenRect() {
        mSpotting = false;
        mScanBoxView.setVisibility(INVISIBLE);
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    /** 销毁二维码: releases the camera and drops the delegate. */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Decodes the area of an NV21 preview frame; null when there is no code in it. Runs off the
     * main thread.
     */
    protected abstract String processData(byte[] data, int width, int height, Rect area);

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotting || camera != mCamera) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        checkBrightness(data, width * height);

        final Rect area = new Rect(0, 0, width, height);
        if (mScanBoxView.isOnlyDecodeScanBoxArea()) {
            // The box is centred in the view, so it is taken as the centred square of the frame
            // with the same part of the shorter side, whatever the preview's rotation.
            int side = (int) (Math.min(width, height) * ScanBoxView.BOX_RATIO);
            area.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        }
        new Thread(() -> {
            final String result = processData(data, width, height, area);
            mMainHandler.post(() -> onDecoded(result));
        }, TAG).start();
    }

    private void onDecoded(String result) {
        if (!mSpotting || mCamera == null) {
            return;
        }
        if (!TextUtils.isEmpty(result) && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
        // The delegate may have stopped spotting or the camera.
        if (mSpotting && mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void checkBrightness(byte[] data, int pixels) {
        // The first width * height bytes of NV21 are the luminance; every 10th is enough.
        long sum = 0;
        int count = 0;
        for (int i = 0; i < pixels && i < data.length; i += 10) {
            sum += data[i] & 0xff;
            count++;
        }
        boolean dark = count > 0 && sum / count < DARK_LUMINANCE;
        if (dark != mDark) {
            mDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            if (mSpotting) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public interface Delegate {
        /** 处理扫描结果 */
        void onScanQRCodeSuccess(String result);

        /** 摄像头环境亮度发生变化 */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /** 处理打开相机出错 */
        void onScanQRCodeOpenCameraError();
    }
}
