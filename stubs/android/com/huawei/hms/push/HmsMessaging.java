// Stand-in for the vendor's push SDK, which no registry serves: HmsMessaging as the app's push
// receiver uses it. There is no vendor push service behind it, so enabling auto-init requests a
// token that fails: the error is started to the HmsMessageService declared in the manifest.
package com.huawei.hms.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context.getApplicationContext());
    }

    public void setAutoInitEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        ComponentName service = findMessageService();
        // Without a declared service nobody can be told.
        if (service != null) {
            Intent intent = new Intent().setComponent(service);
            intent.putExtra(HmsMessageService.EXTRA_TOKEN_ERROR, "push service not available");
            context.startService(intent);
        }
    }

    private ComponentName findMessageService() {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.services == null) {
            return null;
        }
        for (ServiceInfo service : info.services) {
            try {
                if (HmsMessageService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
                    return new ComponentName(context, service.name);
                }
            } catch (ClassNotFoundException e) {
                // not one of ours
            }
        }
        return null;
    }
}
