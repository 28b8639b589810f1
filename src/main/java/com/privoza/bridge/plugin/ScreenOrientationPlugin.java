/*
 * Lets JavaScript lock the activity's screen orientation using the names of the web Screen
 * Orientation API, and read the current lock back. lock maps each name to an ActivityInfo constant
 * and sets it on the activity, and getOrientation maps the activity's requested orientation back
 * to the same names. The two mappings are inverse, so each of the seven names passed to lock reads
 * back unchanged.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import org.json.JSONObject;

public class ScreenOrientationPlugin extends AbstractBridgePlugin {
    /**
     * Primary and secondary pick one fixed rotation, while the plain landscape and portrait names
     * let the sensor choose between both rotations.
     */
    private static final String ANY = "any";
    private static final String PORTRAIT_PRIMARY = "portrait-primary";
    private static final String PORTRAIT_SECONDARY = "portrait-secondary";
    private static final String LANDSCAPE = "landscape";
    private static final String LANDSCAPE_PRIMARY = "landscape-primary";
    private static final String LANDSCAPE_SECONDARY = "landscape-secondary";
    private static final String PORTRAIT = "portrait";

    @JavascriptInterface
    public JSONObject lock(Object arg) {
        // The argument must be a string; an unknown name changes nothing and still returns
        // success.
        String orientation = (String) arg;
        Activity activity = getRegistrar().getActivity();
        if (orientation.equals(ANY)) {
            // UNSPECIFIED lets the system choose again, which releases an earlier lock.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (orientation.equals(LANDSCAPE_PRIMARY)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equals(PORTRAIT_PRIMARY)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equals(LANDSCAPE)) {
            // SENSOR_LANDSCAPE follows the device between normal and reverse landscape;
            // SENSOR_PORTRAIT below does the same for portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation.equals(PORTRAIT)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation.equals(LANDSCAPE_SECONDARY)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (orientation.equals(PORTRAIT_SECONDARY)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        return CallbackResult.success();
    }

    /**
     * The name lock() takes for the activity's requested orientation; one lock() never sets reads
     * as any.
     */
    @JavascriptInterface
    public JSONObject getOrientation(Object arg) {
        switch (getRegistrar().getActivity().getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return CallbackResult.success(LANDSCAPE_PRIMARY);
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return CallbackResult.success(PORTRAIT_PRIMARY);
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return CallbackResult.success(LANDSCAPE);
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return CallbackResult.success(PORTRAIT);
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return CallbackResult.success(LANDSCAPE_SECONDARY);
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return CallbackResult.success(PORTRAIT_SECONDARY);
            default:
                return CallbackResult.success(ANY);
        }
    }
}
