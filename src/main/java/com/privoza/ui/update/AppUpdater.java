/*
 * Asks UpdateEndpoint for the latest release info and compares its version code with the installed
 * package's. A newer version opens a dialog with the version name and release notes; its confirm
 * button starts AppUpdateService with the download URL, file name and MD5. Otherwise, when
 * indicateShouldNotUpdate is set, a dialog says no update is needed. Results are handled on the
 * main thread so the dialogs can be shown.
 */
package com.privoza.ui.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.common.base.Joiner;
import com.privoza.R;
import com.privoza.endpoint.UpdateEndpoint;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AppUpdater {

    private static final String TAG = "AppUpdater";

    private UpdateEndpoint updateEndpoint;

    public AppUpdater(
        UpdateEndpoint updateEndpoint
    ) {
        this.updateEndpoint = updateEndpoint;
    }

    /**
     * When indicateShouldNotUpdate is false, an up-to-date result shows nothing at all.
     */
    public void start(Context context, boolean indicateShouldNotUpdate) {
        updateEndpoint
            .appUpdateInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                info -> {
                    // The screen that asked may be gone by the time the answer comes; nothing is
                    // shown on it then.
                    if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                        return;
                    }
                    PackageManager packageManager = context.getPackageManager();
                    // getPackageInfo can throw NameNotFoundException. RxJava routes an exception
                    // thrown in this consumer to the error consumer below, where it is logged.
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0
                    );
                    // Only a strictly greater code counts; e.g. server 12 against installed 12
                    // shows no notice.
                    if (info.getVersionCode() > packageInfo.versionCode) {
                        showNoticeDialog(context, info);
                    } else if (indicateShouldNotUpdate) {
                        showShouldNotUpdateDialog(context);
                    }
                },
                throwable -> Log.e(TAG, "start: 更新信息获取失败", throwable)
            );
    }

    private void showNoticeDialog(Context context, AppUpdateInfo updateInfo) {
        // Dialogs are built on the given context, so it must be one that can host an AlertDialog,
        // such as an Activity.
        new AlertDialog.Builder(context)
            .setTitle(R.string.update_dialog_title)
            .setMessage(
                updateInfo.getVersionName() + "\n" +
                    Joiner.on('\n').skipNulls().join(updateInfo.getReleaseLogs())
            )
            .setPositiveButton(
                R.string.update_dialog_btn_update_now,
                (dialog, which) -> {
                    dialog.dismiss();
                    AppUpdateService.start(
                        context,
                        updateInfo.getDownloadUrl(),
                        updateInfo.getApkName(),
                        updateInfo.getMd5()
                    );
                }
            )
            .setNegativeButton(
                R.string.update_dialog_btn_next_time,
                (dialog, which) -> {
                    dialog.dismiss();
                }
            )
            .create()
            .show();
    }

    private void showShouldNotUpdateDialog(Context context) {
        new AlertDialog.Builder(context)
            .setTitle(R.string.update_dialog_title)
            .setMessage(R.string.update_dialog_message_should_not_update)
            .setPositiveButton(
                R.string.dialog_ok,
                (dialog, which) -> {
                    dialog.dismiss();
                }
            )
            .create()
            .show();
    }
}
