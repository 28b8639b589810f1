/*
 * Checks the app update with Robolectric against the server from Backend.get(). MainActivity asks
 * for storage, and once that is granted, the server's newer version shows in a dialog. Accepting
 * starts AppUpdateService: a download with the wrong MD5 is deleted; otherwise the service starts
 * InstallAppActivity, which hands the APK to the system viewer through a FileProvider URI. Another
 * test checks that an answer arriving after MainActivity is destroyed shows no dialog, and a third
 * drives the config calls through the page. await() polls through Page.until, so results from
 * background threads have time to arrive.
 */
package com.privoza.ui.update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.privoza.Backend;
import com.privoza.R;
import com.privoza.bridge.Page;
import com.privoza.stubserver.StubServer;
import com.privoza.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app update against the stand-in server, whose newest version is 1.0.30 (10030): the check
 * MainActivity runs once storage is granted, the service's download and MD5 check, the install
 * request; and the config plugin as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        Backend.get();
        // As on a device, the public Download folder lies in external storage, where the
        // FileProvider's external-path roots are.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Page.resetStatics();
    }

    /** Waits up to 10 s, idling the main looper, for a non-null value. */
    private static <T> T await(Supplier<T> value) {
        // The AtomicReference carries the last value polled out of the lambda.
        AtomicReference<T> t = new AtomicReference<>();
        Page.until("a value", 10, () -> {
            t.set(value.get());
            return t.get() != null;
        });
        return t.get();
    }

    private int notifications() {
        // Counts the notifications the shadow NotificationManager holds; the service's download
        // notification is one of them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void grantedStorageShowsUpdateAndServiceInstallsCheckedApk() {
        // The installed app is one version behind the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(10029);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission request is not answered by itself here, so the test grants the permission
        // and delivers the result to the activity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        // The dialog's message is the new version name, then a line of text.
        assertEquals("1.0.30\n当前版本", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Page.idle();
        Intent start;
        // Other services started before, such as PushService, are skipped until AppUpdateService's
        // intent turns up.
        do {
            start = shadowOf(app).getNextStartedService(); // PushService started first
        } while (!AppUpdateService.class.getName().equals(start.getComponent().getClassName()));
        // The APK's file name comes from the service intent, inside the public Download folder.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                start.getStringExtra(AppUpdateService.EXTRA_APK_NAME));
        // Drains the started activities, so the checks below see only what the service starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request
        }

        // A download whose MD5 doesn't match is deleted, and nothing is installed.
        Intent wrongMd5 = new Intent(start).putExtra(AppUpdateService.EXTRA_APK_MD5, "00000000000000000000000000000000");
        // A fresh service instance gets the altered intent under start id 1.
        Robolectric.buildService(AppUpdateService.class, wrongMd5).create().startCommand(0, 1);
        Page.idle();
        // One notification shows while the download runs, and its removal marks the end.
        assertEquals(1, notifications());
        // await needs a non-null result, so "no notifications" maps to true and anything else to
        // null.
        await(() -> notifications() == 0 ? true : null);
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The unaltered intent, with its MD5, goes to another service under start id 2.
        Robolectric.buildService(AppUpdateService.class, start).create().startCommand(0, 2);
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(InstallAppActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), install.getStringExtra(InstallAppActivity.EXTRA_KEY_APP_FILE));
        assertTrue(apk.isFile());

        InstallAppActivity installer = Robolectric.buildActivity(InstallAppActivity.class, install).setup().get();
        Intent view = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The authority and the download path are the FileProvider's, so the URI ends with the
        // APK's name.
        assertEquals("content://com.privoza.fileprovider/download/" + apk.getName(), view.getData().toString());
        // Without the read grant, the receiving installer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(installer.isFinishing());
    }

    @Test
    public void updateCheckEndsWithItsScreen() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(10029);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubServer server = Backend.get();
        // The server answers only once the screen, which checks as it opens, is gone.
        synchronized (server) {
            // The whole lifecycle, through destroy, runs while the server's monitor is held, so
            // its answer to the check can only come after the screen is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Fifty rounds of idling and 20 ms sleeps give about a second for a late answer to bring
        // up a dialog if it were going to.
        for (int i = 0; i < 50; i++) {
            Page.idle();
            Page.sleep(20);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void configThroughThePage() throws Exception {
        Page page = Page.main();
        // The version name matches the server's 1.0.30, so the checkUpdate that follows shows the
        // no-update message.
        assertEquals("1.0.30", ((JSONObject) page.call("config.getVersion", null)).get("data"));
        assertEquals(0, ((JSONObject) page.call("config.checkUpdate", null)).getInt("code"));
        // Installed and served versions are the same: the page's check says so.
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(app.getString(R.string.update_dialog_message_should_not_update), shadowOf(dialog).getMessage().toString());
        File cached = new File(app.getCacheDir(), "camera_plugin/a.jpg");
        cached.getParentFile().mkdirs();
        // A 1000-byte file in the cache, so the reported size is at least 1000.
        Files.write(cached.toPath(), new byte[1000]);
        assertTrue(((JSONObject) page.call("config.getCacheSize", null)).getLong("data") >= 1000);
        assertEquals(0, ((JSONObject) page.call("config.clearCache", null)).getInt("code"));
        assertFalse(cached.exists());
        // After clearing, the cache size reads 0.
        assertEquals(0, ((JSONObject) page.call("config.getCacheSize", null)).getInt("data"));
        assertEquals("www.portal.example", ((JSONObject) page.call("config.getDomain", null)).get("data"));
    }
}
