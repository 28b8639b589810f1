/*
 * Extends a library shaped image view so a side_size attribute can size the view from its
 * drawable's aspect ratio. init reads that attribute into mSideSize at construction, and onMeasure
 * uses it only when it is positive, a drawable is set and neither dimension is EXACTLY. Otherwise
 * measurement is left to the superclass.
 */
package com.sylatec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylatec.common.R;

public class ShapedImageView extends cn.gavinliu.android.lib.shapedimageview.ShapedImageView {
    /**
     * Length in pixels for the drawable's longer side; 0 when the attribute is absent or the view
     * is built from code, which turns the custom sizing off.
     */
    private float mSideSize;

    public ShapedImageView(Context context) {
        super(context);
        init(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called from every constructor after super; the hardware layer type is set even without
     * attributes.
     */
    private void init(AttributeSet attrs) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        if (attrs != null) {
            TypedArray a
                    = getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            mSideSize = a.getDimension(R.styleable.ShapedImageView_side_size, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSideSize > 0) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
                final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                // Sizing from the drawable is skipped if the parent fixes either dimension.
                boolean autoSize = widthMode != View.MeasureSpec.EXACTLY
                        && heightMode != View.MeasureSpec.EXACTLY;

                if (autoSize) {
                    int dw = drawable.getIntrinsicWidth();
                    int dh = drawable.getIntrinsicHeight();

                    // Drawables with no intrinsic size report -1; clamping to 1 avoids division by
                    // zero and treats such a side as one pixel.
                    dw = dw <= 0 ? 1 : dw;
                    dh = dh <= 0 ? 1 : dh;
                    float ratio = (float) dw / dh;
                    int paddingH = getPaddingLeft() + getPaddingRight();
                    int paddingV = getPaddingTop() + getPaddingBottom();
                    int measureWidth;
                    int measureHeight;
                    // With mSideSize 100 and a 200x100 drawable, ratio is 2, so width asks for 100
                    // and height for 50, each plus padding; a 100x200 drawable gives ratio 0.5,
                    // height 100 and width 50.
                    if (ratio > 1) {
                        measureWidth = resolveAdjustedSize((int) (mSideSize + paddingH), getMaxWidth(), widthMeasureSpec);
                        measureHeight = resolveAdjustedSize((int) (mSideSize / ratio + paddingV), getMaxHeight(), heightMeasureSpec);
                    } else {
                        measureHeight = resolveAdjustedSize((int) (mSideSize + paddingV), getMaxHeight(), heightMeasureSpec);
                        measureWidth = resolveAdjustedSize((int) (mSideSize * ratio + paddingH), getMaxWidth(), widthMeasureSpec);
                    }
                    setMeasuredDimension(measureWidth, measureHeight);
                    return;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns desiredSize limited as the spec mode allows; onMeasure calls it only when neither
     * spec is EXACTLY, so the EXACTLY case is not reached from there.
     */
    private int resolveAdjustedSize(int desiredSize, int maxSize,
                                    int measureSpec) {
        int result = desiredSize;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. Just don't be larger
                 * than max size imposed on ourselves.
                 */
                result = Math.min(desiredSize, maxSize);
                break;
            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;
            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }
}
