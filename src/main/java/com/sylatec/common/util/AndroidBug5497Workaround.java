package com.sylatec.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 确保OverFlow模式下布局正确
 * <br>
 * To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;

    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private int statusBarHeight;

    /**
     * Takes the first child of android.R.id.content, so the content view must already be set. The
     * layout listener keeps this instance alive as long as that view.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * Runs on every global layout pass. It only acts when the visible height changed, so its own
     * requestLayout does not start a loop.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int frameHeight = mChildOfContent.getRootView().getHeight();

            // 可见高度明显小于根视图高度时，认为软键盘已弹出
            if(frameHeight - usableHeightNow > frameHeight/4){

                // Example: root 2000, visible 1400 gives 600 > 500, so the keyboard counts as
                // shown and the height is set to 1400 plus the top offset.
                frameLayoutParams.height = usableHeightNow + statusBarHeight;
            } else {
                // MATCH_PARENT restores the full height once the keyboard is gone.
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

            }
            mChildOfContent.requestLayout(); //请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // A side effect that the resize step above relies on; it is refreshed on every call.
        statusBarHeight = r.top; //输入法上方的高度
        return (r.bottom - r.top);
    }
}
