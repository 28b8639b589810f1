// Stand-in for the vendor's push SDK, which no registry serves: the Service base class that gets
// the token callbacks. HmsMessaging starts it with the result; onNewToken and onTokenError do
// nothing until overridden.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    static final String EXTRA_TOKEN_ERROR = "token_error";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String error = intent.getStringExtra(EXTRA_TOKEN_ERROR);
        if (error != null) {
            onTokenError(new Exception(error));
        }
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }
}
