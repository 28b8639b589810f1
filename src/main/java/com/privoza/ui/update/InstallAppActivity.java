/*
 * Headless activity that turns the APK path passed in EXTRA_KEY_APP_FILE into a FileProvider
 * content uri and hands it to the system installer.
 */
package com.privoza.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Asks the system to install the APK that AppUpdateService downloaded, then finishes.
 */
public class InstallAppActivity extends Activity {

    public static final String EXTRA_KEY_APP_FILE = InstallAppActivity.class.getName() + ".appFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because a null path makes the File constructor throw
        // NullPointerException.
        File apk = new File(getIntent().getStringExtra(EXTRA_KEY_APP_FILE));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri. NEW_TASK starts it outside this
        // activity's task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
