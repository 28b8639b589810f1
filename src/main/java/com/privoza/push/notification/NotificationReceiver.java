/*
 * Vendor push client contract: init starts registration and reports the vendor name and id, or an
 * error, to the listener; destroy cleans up.
 */
package com.privoza.push.notification;

import android.content.Context;

public interface NotificationReceiver {
    interface NotificationReceiverListener {
        void onReceiveIdSuccess(Context context, String name, String id);

        void onReceiveIdError(Context context, Exception e);
    }

    void init(Context context, NotificationReceiverListener listener);
    void destroy(Context context);
}
