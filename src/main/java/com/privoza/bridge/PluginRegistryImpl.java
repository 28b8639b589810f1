/*
 * Connects bridge plugins to the hosting Activity or Fragment and to the BridgeView that exposes
 * them to JavaScript. Each registered plugin gets a position number and a RegistrarImpl bound to
 * it. Request codes for activity results and permissions are encoded with that position on the way
 * out and decoded on the way back, so each result reaches only the plugin that asked. The host
 * must forward its lifecycle, key, activity-result and permission callbacks here.
 * mBackButtonPlugins is mutated on the UI thread and read by dispatchKeyEvent. One pending
 * settings-screen permission request links requestPermissionsNotGrant to the SETTING_REQUEST_CODE
 * branch of onActivityResult.
 */
package com.privoza.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.sylatec.common.util.PermissionUtil;
import com.privoza.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.OnReturnValue;

public class PluginRegistryImpl implements BridgePluginRegistry {
    private static final String TAG = "PluginRegistryImpl";
    private static final int SETTING_REQUEST_CODE = 0xff00;
    private BridgeView bridgeView;
    private Activity mActivity;
    private Fragment mFragment;
    private boolean isFragment;

    /**
     * Keyed by the position handed out in register; decoded request codes are looked up here.
     */
    private Map<Integer, BridgePlugin> mPluginMap = new HashMap<>();
    /**
     * Positions of plugins that asked to receive the back key; a set, so enabling twice leaves one
     * entry.
     */
    private Set<Integer> mBackButtonPlugins = new HashSet<>();
    /**
     * Grows by one per registration, so no two plugins share a position even if they register
     * under the same name.
     */
    private int mPluginPos = 0;
    /**
     * Holds at most one request; a second permanently-denied request replaces the first before the
     * user returns from settings.
     */
    private PendingPermissionRequest mPendingPermissionRequest;

    public PluginRegistryImpl(BridgeView bridgeView, Activity activity) {
        this.bridgeView = bridgeView;
        this.mActivity = activity;
        isFragment = false;
        init();
    }

    public PluginRegistryImpl(BridgeView bridgeView, Fragment fragment) {
        this.bridgeView = bridgeView;
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
        isFragment = true;
        init();
    }

    private void init() {
        // Called from both constructors once the host fields are set, so the view can call back
        // into a ready registry.
        bridgeView.init(this);
    }

    @Override
    public void register(String name, BridgePlugin plugin) {
        int pos = mPluginPos++;
        // The registrar is given to the plugin before it is exposed to JavaScript, so a bridge
        // call never reaches a plugin without one.
        plugin.onRegister(new RegistrarImpl(pos));
        mPluginMap.put(pos, plugin);
        bridgeView.addJavascriptObject(plugin, name);
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (BridgePlugin plugin : mPluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        for (BridgePlugin plugin : mPluginMap.values()) {
            plugin.onDeregister();
        }
    }

    @Override
    public Boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!mBackButtonPlugins.isEmpty()) {
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!mBackButtonPlugins.isEmpty()) {
                    dispatchBackEvent();
                    return true;
                }
            }
        }
        return null;
    }

    private void dispatchBackEvent() {
        // Every overriding plugin is called; the HashSet gives no fixed order among them.
        for (Integer pos : mBackButtonPlugins) {
            BridgePlugin plugin = mPluginMap.get(pos);
            plugin.onBackPressed();
        }
    }

    /**
     * 所有插件处理 onActivityResult, 通过 pos 判断是否当前插件处理, 如果是则回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user is back from the system settings screen. Grant state is read again and passed
        // through the normal permission path with the stored encoded code, so the plugin gets the
        // same callback as after a system dialog. A registry created anew while the user was in
        // settings holds no request, and the plugin that asked is gone with the old one.
        if (requestCode == SETTING_REQUEST_CODE) {
            PendingPermissionRequest pendingPermissionRequest = clearPendingPermissionRequest();
            if (pendingPermissionRequest == null) {
                return;
            }
            int[] grantResult = PermissionUtil.checkPermissions(mActivity, pendingPermissionRequest.permissions);
            onRequestPermissionsResult(pendingPermissionRequest.requestCode, pendingPermissionRequest.permissions, grantResult);
        } else {
            // Index 0 is the plugin position and index 1 is that plugin's own request code.
            int[] decodedCode = BridgePluginRegistry.decodeRequestCode(requestCode);
            Log.d(TAG, "onActivityResult: " + decodedCode[0] + ", " + decodedCode[1]);
            BridgePlugin plugin = mPluginMap.get(decodedCode[0]);
            if (plugin != null) {
                plugin.onActivityResult(decodedCode[1], resultCode, data);
            } else {
                Log.e(TAG, String.format("没有匹配的插件请求码: %d, pos: %d, requestCode: %d", requestCode, decodedCode[0], decodedCode[1]));
            }
        }
    }

    /**
     * 所有插件处理 onRequestPermissionsResult, 通过 pos 判断是否当前插件处理, 如果是则回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int[] decodedCode = BridgePluginRegistry.decodeRequestCode(requestCode);
        BridgePlugin plugin = mPluginMap.get(decodedCode[0]);
        if (plugin != null) {
            plugin.onRequestPermissionsResult(decodedCode[1], permissions, grantResults);
        } else {
            Log.e(TAG, String.format("没有匹配的插件请求码: %d, pos: %d, requestCode: %d", requestCode, decodedCode[0], decodedCode[1]));
        }
        // Runs after every result, including one with no matching plugin and the re-check after
        // the settings screen.
        PermissionUtil.setPrefPermDenied(mActivity, permissions, grantResults);
    }

    private boolean startActivityForResult(int pos, Intent intent, int requestCode) {
        // The exception message marks position 254 as reserved for this class's own use.
        if (pos == 254) {
            throw new IllegalArgumentException("pos=254是保留的, 在PluginRegistryImpl内部使用");
        }
        // -1 comes from Registrar.startActivity. It is passed through unencoded, and Android
        // returns no result for a negative request code, so a plain start never comes back through
        // onActivityResult.
        if (requestCode != -1) {
            BridgePluginRegistry.checkForValidRequestCode(requestCode);
            Log.d(TAG, "startActivityForResult: " + pos + ", " + requestCode);
            requestCode = BridgePluginRegistry.encodeRequestCode(requestCode, pos);
        }
        // When no app can handle the intent, false is returned and nothing is launched.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return false;
        }
        // The result comes back through whichever of the Fragment or the Activity started it, so
        // the host must forward it from that one.
        if (isFragment) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
        return true;
    }

    /**
     * Returns true only when every permission is already granted, and the caller then goes on at
     * once. Otherwise it returns false and the answer arrives later through
     * onRequestPermissionsResult. That happens after either the system dialog or the settings
     * screen, which is offered when some permission was permanently denied and the dialog would no
     * longer appear.
     */
    private boolean requestPermissionsNotGrant(int pos, String rationale, String[] permissions, int requestCode) {
        BridgePluginRegistry.checkForValidRequestCode(requestCode);
        boolean allGranted = EasyPermissions.hasPermissions(mActivity, permissions);
        if (!allGranted) {
            int encodedCode = BridgePluginRegistry.encodeRequestCode(requestCode, pos);
            if (isFragment) {
                if (PermissionUtil.somePermissionPermanentlyDenied(mActivity, permissions)) {
                    // Stored before the dialog is shown so the settings branch of onActivityResult
                    // can replay it under the plugin's encoded code.
                    setPendingPermissionRequest(encodedCode, permissions);
                    showAppSettingDialog(new AppSettingsDialog.Builder(mFragment), rationale);
                } else {
                    EasyPermissions.requestPermissions(mFragment, rationale, encodedCode, permissions);
                }
            } else {
                if (PermissionUtil.somePermissionPermanentlyDenied(mActivity, permissions)) {
                    setPendingPermissionRequest(encodedCode, permissions);
                    showAppSettingDialog(new AppSettingsDialog.Builder(mActivity), rationale);
                } else {
                    EasyPermissions.requestPermissions(mActivity, rationale, encodedCode, permissions);
                }
            }
        }
        return allGranted;
    }

    private void setPendingPermissionRequest(int requestCode, String[] permissions) {
        mPendingPermissionRequest = new PendingPermissionRequest(requestCode, permissions);
    }

    /**
     * Reads and clears the request in one step, so one return from settings replays it at most
     * once.
     */
    private PendingPermissionRequest clearPendingPermissionRequest() {
        PendingPermissionRequest r = mPendingPermissionRequest;
        mPendingPermissionRequest = null;
        return r;
    }

    private void showAppSettingDialog(AppSettingsDialog.Builder builder, String rationale) {
        builder.setTitle(R.string.perm_dialog_title)
                .setRationale(rationale)
                .setNegativeButton(R.string.perm_dialog_negative_button)
                .setPositiveButton(R.string.perm_dialog_positive_button)
                .setRequestCode(SETTING_REQUEST_CODE)
                .build()
                .show();
    }

    private static class PendingPermissionRequest {
        String[] permissions;
        int requestCode;

        public PendingPermissionRequest(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    /**
     * 注册器实现类
     */
    private class RegistrarImpl implements BridgePluginRegistry.Registrar {
        private final int pos;

        public RegistrarImpl(int pos) {
            this.pos = pos;
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }

        @Override
        public Context getContext() {
            // A Fragment host returns the fragment's context, and an Activity host returns the
            // application context instead.
            if (isFragment) {
                return mFragment.getContext();
            } else {
                return getActivity().getApplicationContext();
            }
        }

        @Override
        public String getUrl() {
            return bridgeView.getUrl();
        }

        @Override
        public boolean startActivity(Intent intent) {
            return PluginRegistryImpl.this.startActivityForResult(pos, intent, -1);
        }

        @Override
        public boolean startActivityForResult(Intent intent, int requestCode) {
            return PluginRegistryImpl.this.startActivityForResult(pos, intent, requestCode);
        }

        @Override
        public boolean requestPermissionsNotGrant(String rationale, String[] permissions, int requestCode) {
            return PluginRegistryImpl.this.requestPermissionsNotGrant(pos, rationale, permissions, requestCode);
        }

        @Override
        public void overrideBackButton(boolean enable) {
            // The set is changed on the UI thread, where key events are dispatched, so
            // dispatchKeyEvent never sees it mid-update.
            getActivity().runOnUiThread(() -> {
                if (enable) {
                    mBackButtonPlugins.add(pos);
                } else {
                    mBackButtonPlugins.remove(pos);
                }
            });
        }

        @Override
        public void callJsMethod(String method, Object[] args, OnReturnValue handler) {
            // The call goes to the BridgeView and is not tied to this plugin's position.
            bridgeView.callHandler(method, args, handler);
        }
    }
}
