/*
 * Downloads and installs an app update package as a started service. start() packs the URL, file
 * name and expected MD5 into an intent. onStartCommand first checks whether a matching file
 * already sits in the public Downloads folder and installs it at once; otherwise it downloads the
 * file with a progress notification, checks the MD5 again and hands a matching file to
 * InstallAppActivity. Hash checks run on the computation scheduler, and their results are handled
 * on the main thread. initNotification sets up the notification builder and manager, and it must
 * run before any progress or completion update is posted.
 */
package com.privoza.ui.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sylatec.common.filetransfer.Downloader;
import com.sylatec.common.filetransfer.FTClient;
import com.sylatec.common.filetransfer.FTListener;
import com.sylatec.common.util.DigestUtil;
import com.privoza.R;

import dagger.android.DaggerService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

public class AppUpdateService extends DaggerService {

    private static final String TAG = "AppUpdateService";

    public static final String EXTRA_DOWNLOAD_URL = AppUpdateService.class.getName() + ".downloadUrl";
    public static final String EXTRA_APK_MD5 = AppUpdateService.class.getName() + ".md5";
    public static final String EXTRA_APK_NAME = AppUpdateService.class.getName() + ".apkName";
    public static final String CHANNEL_ID = AppUpdateService.class.getName() + ".update";
    public static final String CHANNEL_NAME = "应用更新";
    /**
     * One ID is used for every notify and cancel call, so each download reuses the same
     * notification entry.
     */
    private int NOTIFY_ID = 1000;
    @Inject
    FTClient ftClient;
    private NotificationCompat.Builder builder;
    private NotificationManagerCompat notificationManager;

    /**
     * Callers pass all three values; a null or empty apkName is replaced by a fixed file name in
     * onStartCommand.
     */
    public static void start(Context context, String downloadUrl, String apkName, String md5) {
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(EXTRA_APK_MD5, md5);
        intent.putExtra(EXTRA_APK_NAME, apkName);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        String md5 = intent.getStringExtra(EXTRA_APK_MD5);
        String apkName = intent.getStringExtra(EXTRA_APK_NAME);

        // The fallback name keeps the destination path defined even when the caller gave no name.
        if (TextUtils.isEmpty(apkName)) {
            apkName = "cjrh.apk";
        }

        File dest = new File(getDownloadDest(), apkName);

        // The existing-file check decides between installing now and downloading. If the check
        // itself fails, the error is only logged, and neither install nor download happens.
        isApkExist(dest, md5)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                isExist -> {
                    if (isExist) {
                        installApk(dest);
                    } else {
                        download(downloadUrl, dest, md5);
                    }
                },
                t -> Log.e(TAG, "onStartCommand: ", t)
            );

        // With START_NOT_STICKY, the system does not restart the service to redo this request if
        // the process is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through startService and never binds.
        return null;
    }

    private void installApk(File file) {
        Intent intent = new Intent(this, InstallAppActivity.class);
        intent.putExtra(InstallAppActivity.EXTRA_KEY_APP_FILE, file.getAbsolutePath());
        // FLAG_ACTIVITY_NEW_TASK is required because this activity is started from a Service
        // context rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void download(String url, File dest, String md5) {
        // The notification must exist before the downloader reports anything, because
        // updateNotification and completeNotification use builder and notificationManager.
        initNotification();

        new Downloader.Builder()
            .ftClient(ftClient)
            .url(url)
            .file(dest)
            .get()
            .start(new FTListener<File>() {
                @Override
                public void onComplete(File response) {
                    // The finished file is hashed again. A mismatch deletes the file, so the next
                    // run downloads it afresh instead of finding it as existing. A hashing error
                    // keeps the file and only logs.
                    isApkExist(response, md5)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            matches -> {
                                if (matches) {
                                    completeNotification(false);
                                    installApk(response);
                                } else {
                                    completeNotification(true);
                                    response.delete();
                                    Log.e(TAG, "onComplete: 安装包MD5校验失败");
                                }
                            },
                            t -> {
                                completeNotification(true);
                                Log.e(TAG, "onComplete: 安装包MD5校验失败", t);
                            }
                        );
                }

                @Override
                public void onProgress(long len, long total) {
                    // Converts bytes received into a whole percent, e.g. len 512 and total 2048
                    // give 25.0, cast to 25.
                    updateNotification((long) (len * 100.0 / total));
                }

                @Override
                public void onFailure(Exception err) {
                    completeNotification(true);
                    Log.e(TAG, "onFailure: 下载更新失败", err);
                }
            });
    }

    /**
     * Emits true only when apk is an existing regular file and DigestUtil.compareMD5Hex reports a
     * match with md5. A missing file yields false without any hashing. The hash runs on the
     * computation scheduler once subscribed.
     */
    private Flowable<Boolean> isApkExist(File apk, String md5) {
        if (apk.exists() && apk.isFile()) {
            return Flowable
                .fromCallable(() -> DigestUtil.compareMD5Hex(apk, md5))
                .subscribeOn(Schedulers.computation());
        }

        return Flowable.just(false);
    }

    private File getDownloadDest() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public void initNotification() {
        notificationManager = NotificationManagerCompat.from(this);

        // Channels exist only from API 26 (O). Registering an ID that already exists does not add
        // a second channel, so calling this per download keeps a single channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setDescription("应用更新");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Progress starts at 0 of 100. setOnlyAlertOnce stops each progress post from alerting
        // again, and setAutoCancel(false) keeps a tap from dismissing the notification.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
            //设置小图标
            .setSmallIcon(R.drawable.ic_notification)
            //设置大图标
            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
            //设置标题
            .setContentTitle("应用更新")
            //消息内容
            .setContentText("下载中")
            .setProgress(100, 0, false)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS);

        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * progress is expected in 0..100, matching the max set in initNotification.
     */
    public void updateNotification(long progress) {
        builder.setProgress(100, (int) progress, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Posts the final text (the failure text when err is true) and then cancels the notification
     * under the same ID.
     */
    public void completeNotification(boolean err) {
        if (err) {
            builder.setContentText("下载失败");
        } else {
            builder.setContentText("下载完成");
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
        notificationManager.cancel(NOTIFY_ID);
    }
}
