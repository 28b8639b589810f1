/*
 * Wraps Android runtime-permission checks and keeps a private SharedPreferences file of
 * permissions the user has refused. setPrefPermDenied records refusals from a request result.
 * somePermissionPermanentlyDenied later combines those records with the rationale flag to find
 * permissions the system will no longer prompt for, so it only works after the results have been
 * recorded. The other methods turn grant codes into a denied list, a parallel result array or a
 * single yes or no.
 */
package com.sylatec.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    private static final String PREF_PERMS_DENIED = "PERMISSIONS_DENIED";

    /**
     * 返回未授予的权限，全部已授予时返回null
     */
    public static String[] checkDeniedPermissions(Context context, String[] permissions) {

        // 权限列表
        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            int permCheck = ContextCompat.checkSelfPermission(context, permission);
            if (permCheck != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.isEmpty()) {
            // Returns null, not an empty array, when everything is granted, so callers must
            // null-check.
            return null;
        } else {
            return permissionList.toArray(new String[0]);
        }
    }

    public static int[] checkPermissions(Context context, String[] permissions) {
        int[] permResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Results line up by index with permissions, each one PERMISSION_GRANTED or
            // PERMISSION_DENIED.
            permResults[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }
        return permResults;
    }

    public static boolean isPermitted(int[] grantResults) {
        // An empty result array counts as not permitted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 记录被拒绝的权限
    public static void setPrefPermDenied(
            Context context, String[] permissions, int[] grantResults) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREF_PERMS_DENIED, Context.MODE_PRIVATE).edit();
        // grantResults is read at the same index as permissions, so it must be at least as long.
        // Entries are only added here, never cleared, and commit writes them synchronously.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                editor.putBoolean(permissions[i], true);
            }
        }
        editor.commit();
    }

    /*
    防止一直不允许的情况
    */
    public static boolean somePermissionPermanentlyDenied(
            Activity activity, String[] permissions) {
        SharedPreferences preferences = activity
                .getSharedPreferences(PREF_PERMS_DENIED, Context.MODE_PRIVATE);
        Map<String, ?> map = preferences.getAll();
        for (String permission: permissions) {
            if (map.containsKey(permission)) {
                boolean show = ActivityCompat.
                        shouldShowRequestPermissionRationale(activity, permission);
                // The rationale flag is also false before a permission has ever been requested,
                // which is why only permissions already recorded as denied are checked; recorded
                // plus no rationale is taken as a permanent denial.
                if (!show) {
                    return true;
                }
            }
        }
        return false;
    }
}
