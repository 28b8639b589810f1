// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode), which no registry serves: the scan
// box drawn over the camera preview of a QRCodeView, a centred square with the tip text below it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    /** The box side as a part of the view's shorter side. */
    static final float BOX_RATIO = 0.7f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private boolean mOnlyDecodeScanBoxArea;
    private String mTipText = "将二维码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = 14 * density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 只解析扫描框内图像，默认为false */
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        mOnlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean isOnlyDecodeScanBoxArea() {
        return mOnlyDecodeScanBoxArea;
    }

    public String getTipText() {
        return mTipText;
    }

    /** Lines are split at '\n'. */
    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) * BOX_RATIO;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + side, top + side, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        float y = top + side + mTextSize * 2;
        for (String line : mTipText.split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, mPaint);
            y += mTextSize * 1.5f;
        }
    }
}
