/*
 * Helpers that hide the system bars on an activity's window and read the status and navigation bar
 * heights from the platform's dimension resources.
 */
package com.sylatec.common.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUIUtil {

    /**
     * 全屏，隐藏状态栏
     */
    public static void requestFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 沉浸式全屏，状态栏和导航栏滑出后自动隐藏
     */
    public static void requestStickyImmersiveFullscreen(Activity activity) {
        requestFullscreen(activity);
        // Runs after the window flag is set. IMMERSIVE_STICKY lets a swipe reveal the bars only
        // briefly, and the LAYOUT_ flags lay content out as if the bars were gone, so it does not
        // jump when they show.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 状态栏高度，单位px，取自系统的status_bar_height
     */
    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    /**
     * 导航栏高度，单位px，取自系统的navigation_bar_height
     */
    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    private static int getSystemDimension(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such resource, so the height falls back
        // to 0 instead of throwing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
