/*
 * Full-screen camera scanner that reads only QR codes and returns the first decoded text to its
 * caller as an activity result. The camera and recognition run from onStart to onStop, and the
 * view's delegate callbacks bring results, brightness changes and camera errors back into this
 * activity.
 */
package com.privoza.ui.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.R;

public class BarcodeScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static final String TAG = "BarcodeScanActivity";
    public static final String EXTRA_RESULT = BarcodeScanActivity.class.getName() + ".result";

    private ZXingView mZXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUIUtil.requestFullscreen(this);
        setContentView(R.layout.barcode_activity_scan);
        mZXingView = findViewById(R.id.zxingview);

        mZXingView.setDelegate(this);
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null); // 只识别二维码
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);  //只解析扫描框内图像，默认为false
    }

    @Override
    protected void onStart() {
        super.onStart();

        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The text goes back under EXTRA_RESULT with RESULT_OK, and recognition is stopped and the
        // box hidden before finish() closes the screen.
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        Log.i(TAG, "扫码结果:" + result);
        mZXingView.stopSpotAndHiddenRect();
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The warning is appended at most once and, when light returns, cut off together with
        // anything after it; for example "Align code" becomes "Align code" plus the warning line
        // while dark, then "Align code" again.
        if (isDark) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                mZXingView.getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯");
            }
        } else if (tipText.contains("\n环境过暗，请打开闪光灯")) {
            String newTipText = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
            mZXingView.getScanBoxView().setTipText(newTipText);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs; the activity stays open with no result set, so a caller whose user backs out
        // gets RESULT_CANCELED.
        Log.e(TAG, "打开相机出错");
    }


}
