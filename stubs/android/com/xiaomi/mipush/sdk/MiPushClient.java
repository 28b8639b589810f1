// Stand-in for the vendor's push SDK, which no registry serves: MiPushClient as the app's push
// receiver uses it. There is no push service behind it, so registration fails: the result is
// broadcast to the PushMessageReceiver declared in the manifest, as a register command with a
// non-zero result code.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER, 1,
                new ArrayList<>(), "push service not available");
        Logger.log("register failed: " + message.getReason());
        ComponentName receiver = findMessageReceiver(context);
        // Without a declared receiver nobody can be told.
        if (receiver != null) {
            Intent intent = new Intent().setComponent(receiver);
            intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }

    private static ComponentName findMessageReceiver(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.receivers == null) {
            return null;
        }
        for (ActivityInfo receiver : info.receivers) {
            try {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name, false, context.getClassLoader()))) {
                    return new ComponentName(context, receiver.name);
                }
            } catch (ClassNotFoundException e) {
                // not one of ours
            }
        }
        return null;
    }
}
