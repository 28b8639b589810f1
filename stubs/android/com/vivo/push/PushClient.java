// Stand-in for the vendor's push SDK, which no registry serves: PushClient as the app's push
// receiver uses it. There is no vendor push service behind it, so isSupport is false and
// turnOnPush reports 101 (not supported); checkManifest fails when the manifest declares no
// OpenClientPushMessageReceiver.
package com.vivo.push;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

public class PushClient {
    private static final int STATE_NOT_SUPPORT = 101;

    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context.getApplicationContext());
    }

    public void checkManifest() throws VivoPushException {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException("package not found: " + context.getPackageName());
        }
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                try {
                    if (OpenClientPushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name, false, context.getClassLoader()))) {
                        return;
                    }
                } catch (ClassNotFoundException e) {
                    // not one of ours
                }
            }
        }
        throw new VivoPushException("no OpenClientPushMessageReceiver declared in AndroidManifest.xml");
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORT);
    }

    /**
     * Null until registered, which never happens here.
     */
    public String getRegId() {
        return null;
    }
}
