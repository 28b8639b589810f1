/*
 * Shows a QR code for text passed in the launching intent: start() packs the text, and onCreate()
 * encodes it to a bitmap off the main thread before showing it.
 */
package com.privoza.ui.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.google.common.base.Preconditions;
import com.privoza.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Generate QR Code for the given text.
 */
public class BarcodeEncodeActivity extends AppCompatActivity {
    private static final String TAG = "BarcodeEncodeActivity";
    /**
     * Named after the scan activity, but start() and onCreate() both read this constant, so they
     * agree.
     */
    public static final String EXTRA_TEXT = BarcodeScanActivity.class.getName() + ".text";

    private ImageView mQRcodeView;

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, BarcodeEncodeActivity.class);
        // A null text fails here in the caller, before the activity is ever started.
        intent.putExtra(EXTRA_TEXT, Preconditions.checkNotNull(text));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_activity_encode);
        mQRcodeView = findViewById(R.id.qrcode);

        final String text = getIntent().getStringExtra(EXTRA_TEXT);
        // The encode runs on the computation scheduler and the bitmap is set on the main thread;
        // AutoDispose ends the subscription with the lifecycle, and an error is only logged,
        // leaving the view blank.
        Flowable.fromCallable(() ->
                //动态生成图标QR图标
                QRCodeEncoder.syncEncodeQRCode(text, getResources().getDimensionPixelSize(R.dimen.barcode_qrcode_size))
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(mQRcodeView::setImageBitmap,
                        e -> Log.e(TAG, e.getMessage(), e));
    }
}
