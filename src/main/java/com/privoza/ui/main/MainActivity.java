/*
 * Hosts the app's one web-bridge fragment, and starts the update check once storage write
 * permission is held. onCreate sets up the window, the push service and the fragment, then takes
 * one of three permission paths. A granted permission leads to checkUpdate in one of three ways:
 * directly, through EasyPermissions after the system dialog, or through onActivityResult after the
 * settings screen. New intents go to the fragment, and a second back press within two seconds
 * closes the screen.
 */
package com.privoza.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylatec.common.util.AndroidBug5497Workaround;
import com.sylatec.common.util.PermissionUtil;
import com.sylatec.common.util.SystemUIUtil;
import com.google.common.base.Supplier;
import com.privoza.R;
import com.privoza.bridge.BridgeViewFragment;
import com.privoza.manager.template.TemplateManager;
import com.privoza.push.PushSdk;
import com.privoza.ui.update.AppUpdater;

import dagger.android.support.DaggerAppCompatActivity;

import javax.inject.Inject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends DaggerAppCompatActivity implements BridgeViewFragment.NewIntentDispatcher {
    private static final String TAG = "MainActivity";
    private static final int PERM_REQUEST_CODE = 1;

    private static final int SETTING_REQUEST_CODE = 1;
    @Inject
    AppUpdater appUpdater;
    @Inject
    TemplateManager templateManager;
    /**
     * Set by findOrNewFragment to the fragment that is visible; a fragment that is added hidden or
     * found hidden leaves it unchanged.
     */
    private Fragment activeFragment;

    private BridgeViewFragment bridgeViewFragment;

    private String[] perms = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dagger fills the @Inject fields during this call, so templateManager and
        // appUpdater can only be used after it.
        super.onCreate(savedInstanceState);
        SystemUIUtil.requestFullscreen(this);
        setContentView(R.layout.main_activity);
        PushSdk.init(this, com.privoza.endpoint.EndpointUrls.PUSH_SERVICE_URL, R.drawable.ic_notification);

        AndroidBug5497Workaround.assistActivity(this);
        // Must follow setContentView, because the fragment is added into the R.id.root container
        // of the inflated layout.
        initFragments();

        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            checkUpdate();
        } else if (PermissionUtil.somePermissionPermanentlyDenied(this, perms)) {
            // Reached when the request dialog will no longer appear, so only the settings screen
            // can grant the permission; the result returns through onActivityResult under
            // SETTING_REQUEST_CODE.
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.perm_dialog_title)
                    .setRationale("需要获取存储数据权限")
                    .setNegativeButton(R.string.perm_dialog_negative_button)
                    .setPositiveButton(R.string.perm_dialog_positive_button)
                    .setRequestCode(SETTING_REQUEST_CODE)
                    .build()
                    .show();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "需要获取存储数据权限", PERM_REQUEST_CODE, perms);
        }
    }

    /**
     * EasyPermissions calls this once the request made with PERM_REQUEST_CODE ends with every
     * permission granted.
     */
    @AfterPermissionGranted(PERM_REQUEST_CODE)
    void checkUpdate() {
        appUpdater.start(this, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding lets EasyPermissions find and run the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                // Returned from the app settings screen with the permission granted
                checkUpdate();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridgeViewFragment != null)
            bridgeViewFragment.onNewIntent(intent);
    }

    private void initFragments() {
        String templatePath = this.templateManager.getTemplatePath();
        // On a recreated activity the fragment manager has already restored the "home" fragment,
        // so it is reused and this supplier does not run; the template URL is fixed when the
        // fragment is first created.
        bridgeViewFragment = findOrNewFragment("home",
                true,
                () -> BridgeViewFragment.newInstance("file://" + templatePath));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T findOrNewFragment(String tag, boolean shown, Supplier<T> ctor) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = ctor.get();
            FragmentTransaction tranc = fm.beginTransaction()
                    .add(R.id.root, fragment, tag);
            if (shown) activeFragment = fragment;
            else tranc.hide(fragment);
            tranc.commit();
        } else if (!fragment.isHidden()) {
            activeFragment = fragment;
        }
        return (T) fragment;
    }

    /**
     * Time of the last back press that showed the hint; because it starts at 0, the first press
     * always shows it.
     */
    private long prevBackTime;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms with prevBackTime at 8500 gives 1500, so the screen
        // finishes; a press at 11000 ms would give 2500, show the hint, and restart the window
        // from 11000.
        if (now - prevBackTime > 2000) {
            Toast.makeText(this, "再按一次后退键退出", Toast.LENGTH_SHORT).show();
            prevBackTime = now;
        } else {
            finish();
        }
    }
}
