/*
 * Round button drawn as a filled outer circle under a filled inner circle and, in progress mode, a
 * clockwise arc showing progress from 0 to 100. Radii come from XML attributes in two sets,
 * expanded and shrunk. Progress mode uses the expanded pair, and switching modes animates the
 * current radii between the sets. Touches go through a GestureDetector whose own long press is
 * turned off. GestureListener treats onShowPress as the start of a long press, reports drags as
 * fractions of the root view size, and ends the press on up, cancel or the next down, calling
 * OnLongPressListener at each step.
 */
package com.privoza.ui.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.privoza.R;

public class CircleProgressButton extends View {

    private float expandOuterRadius;
    private float expandInnerRadius;
    private float shrinkOuterRadius;
    private float shrinkInnerRadius;
    private float progressWidth;
    private float progress;
    private int progressColor;
    private int outerColor;
    private int innerColor;
    private boolean progressMode;
    private Paint mPaint;
    private float centerX;
    private float centerY;
    private RectF rectF;
    /**
     * These are the radii onDraw actually uses; they start from the mode's pair and are changed by
     * animation().
     */
    private float outerRadius;
    private float innerRadius;
    private GestureDetectorCompat detector;
    private GestureListener gestureListener;
    private OnLongPressListener longPressListener;

    public CircleProgressButton(Context context) {
        super(context);
        init(null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Without attrs (the code-only constructor), all radii, the stroke width and all colors
        // keep their 0 defaults.
        if (attrs != null) {
            TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressButton);
            expandOuterRadius = mTypedArray.getDimension(R.styleable.CircleProgressButton_expand_out_radius, 0F);
            expandInnerRadius = mTypedArray.getDimension(R.styleable.CircleProgressButton_expand_inner_radius, 0F);
            shrinkOuterRadius = mTypedArray.getDimension(R.styleable.CircleProgressButton_shrink_out_radius, 0F);
            shrinkInnerRadius = mTypedArray.getDimension(R.styleable.CircleProgressButton_shrink_inner_radius, 0F);
            progressWidth = mTypedArray.getDimension(R.styleable.CircleProgressButton_progress_width, 0F);
            progressColor = mTypedArray.getColor(R.styleable.CircleProgressButton_progress_color, 0xee16ae16);
            outerColor = mTypedArray.getColor(R.styleable.CircleProgressButton_outer_color, 0xeedcdcdc);
            innerColor = mTypedArray.getColor(R.styleable.CircleProgressButton_inner_color, 0xffffffff);
            progressMode = mTypedArray.getBoolean(R.styleable.CircleProgressButton_progress_mode, false);
            progress = mTypedArray.getFloat(R.styleable.CircleProgressButton_progress, 0F);
            mTypedArray.recycle();
        }

        gestureListener = new GestureListener();
        detector = new GestureDetectorCompat(getContext(), gestureListener);
        // The detector's long press is disabled because onShowPress, which fires sooner, already
        // starts the long-press state.
        detector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // w/2 is integer division, so an odd size rounds down, e.g. w 101 gives a center of 50.
        centerX = w / 2;
        centerY = h / 2;

        // The starting radii follow the mode in effect at sizing time, with no animation.
        if (progressMode) {
            outerRadius = expandOuterRadius;
            innerRadius = expandInnerRadius;
        } else {
            outerRadius = shrinkOuterRadius;
            innerRadius = shrinkInnerRadius;
        }

        float half = progressWidth / 2;

        // The arc box uses the expanded outer radius inset by half the stroke, so the stroke lies
        // just inside the expanded circle. Radius 50 and width 8 give a box of center ±46 and a
        // stroke covering 42 to 50.
        rectF = new RectF(centerX - expandOuterRadius + half,
            centerY - expandOuterRadius + half,
            centerX + expandOuterRadius - half,
            centerY + expandOuterRadius - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(outerColor);
        canvas.drawCircle(centerX, centerY, outerRadius, mPaint);
        mPaint.setColor(innerColor);
        // The inner circle is painted over the outer one, so the outer color shows as a ring
        // between the two radii.
        canvas.drawCircle(centerX, centerY, innerRadius, mPaint);
        if (progressMode) {
            mPaint.setColor(progressColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(progressWidth);
            // An angle of -90 starts the arc at the top; progress 25 gives a 90 degree sweep
            // clockwise.
            canvas.drawArc(rectF, -90, (progress / 100) * 360, false, mPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The detector sees every event first. Up and cancel are also passed to GestureListener,
        // since SimpleOnGestureListener has no callbacks for them.
        handled |= detector.onTouchEvent(event);
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP:
                handled |= gestureListener.onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handled |= gestureListener.onCancel(event);
        }

        // Because onDown returns true, every ACTION_DOWN is consumed here, so the view keeps
        // receiving the rest of the gesture.
        if (handled) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void shrink() {
        animation(outerRadius, shrinkOuterRadius, innerRadius, shrinkInnerRadius);
    }

    private void expand() {
        animation(outerRadius, expandOuterRadius, innerRadius, expandInnerRadius);
    }

    /**
     * Animates from the given start radii to the targets over 200 ms; e.g. outer 30 to 50 gives 40
     * at fraction 0.5. Start values are fixed at call time.
     */
    private void animation(float outer, float outerTo, float inner, float innerTo) {
        float outerBetweenValue = outerTo - outer;
        float innerBetweenValue = innerTo - inner;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(
            animation -> {
                float fraction = (float) animation.getAnimatedValue();
                outerRadius = outer + outerBetweenValue * fraction;
                innerRadius = inner + innerBetweenValue * fraction;
                invalidate();
            }
        );
        animator.setDuration(200);
        animator.start();
    }

    public void setProgressMode(boolean progressMode) {
        // Only a real change animates. The flag flips first, so onDraw shows or hides the arc at
        // once while the radii are still animating.
        if (this.progressMode != progressMode) {
            this.progressMode = progressMode;
            if (progressMode)
                /*跳转到长按状态*/
                expand();
            else
                /*跳转到正常状态*/
                shrink();

            invalidate();
        }
    }

    public boolean getProgressMode() {
        return progressMode;
    }

    /**
     * Expected range is 0..100, as onDraw divides by 100 to get the sweep.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public interface OnLongPressListener {
        /**
         * 当长按时的回调
         */
        void onLongPressStart();

        /**
         * 当长按移动时的回调
         */
        void onLongPressMove(float xFactor, float yFactor);

        /**
         * 当长按结束后的回调
         */
        void onLongPressEnd();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * True from onShowPress until the gesture ends; it pairs each start callback with exactly
         * one end callback.
         */
        private boolean longPressed = false;

        @Override
        public boolean onDown(MotionEvent e) {
            // A new down while still marked as pressed means the last gesture ended without its up
            // or cancel arriving here, so that end is reported first.
            if (longPressed) {
                longPressed = false;
                callLongPressEnd();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // onShowPress fires when a down is held briefly without moving or lifting, and that
            // starts the long press here.
            longPressed = true;
            callLongPressStart();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (longPressed) {
                View rootView = getRootView();
                // GestureDetector gives distance as previous minus current position, so dragging
                // left or up gives positive factors, scaled by the root view's width and height.
                float xFactor = distanceX / rootView.getWidth();
                float yFactor = distanceY / rootView.getHeight();
                if (longPressListener != null) {
                    longPressListener.onLongPressMove(xFactor, yFactor);
                }
            }
            // Scrolls are consumed only during a long press.
            return longPressed;
        }

        private void callLongPressStart() {
            if (longPressListener != null) {
                longPressListener.onLongPressStart();
            }
        }

        /**
         * Returns true only when it ended a long press, which marks the up as handled.
         */
        public boolean onUp(MotionEvent e) {
            if (longPressed) {
                longPressed = false;
                callLongPressEnd();
                return true;
            }
            return false;
        }

        public boolean onCancel(MotionEvent e) {
            if (longPressed) {
                longPressed = false;
                callLongPressEnd();
            }
            // Always returns false, so a cancel counts as handled only if the detector claimed it.
            return false;
        }

        private void callLongPressEnd() {
            if (longPressListener != null) {
                longPressListener.onLongPressEnd();
            }
        }
    }
}
