/*
 * Fragment that hosts a BridgeView full-screen and loads the URL passed through newInstance. It
 * then builds a PluginRegistryImpl over the view and this fragment and registers a fixed set of
 * plugins under string names. Activity results, permission results and new intents reaching the
 * fragment are forwarded to that registry. The host activity must implement NewIntentDispatcher,
 * which onAttach enforces, and the registry is destroyed with the fragment.
 */
package com.privoza.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.privoza.bridge.plugin.AudioRecorderPlugin;
import com.privoza.bridge.plugin.BackButtonPlugin;
import com.privoza.bridge.plugin.BarcodePlugin;
import com.privoza.bridge.plugin.CameraPlugin;
import com.privoza.bridge.plugin.ConfigPlugin;
import com.privoza.bridge.plugin.EventPlugin;
import com.privoza.bridge.plugin.FilePickerPlugin;
import com.privoza.bridge.plugin.FileTransferPlugin;
import com.privoza.bridge.plugin.FileViewerPlugin;
import com.privoza.bridge.plugin.GeolocationPlugin;
import com.privoza.bridge.plugin.LivePlugin;
import com.privoza.bridge.plugin.NavigatorPlugin;
import com.privoza.bridge.plugin.PayPlugin;
import com.privoza.bridge.plugin.PushPlugin;
import com.privoza.bridge.plugin.ScreenOrientationPlugin;
import com.privoza.bridge.plugin.ShakePlugin;
import com.privoza.bridge.plugin.ShareLinkPlugin;
import com.privoza.bridge.plugin.SharePlugin;
import com.privoza.bridge.plugin.StoragePlugin;
import com.privoza.bridge.plugin.SystemBarPlugin;
import com.privoza.bridge.plugin.VideoRecorderPlugin;

public class BridgeViewFragment extends Fragment {

    /**
     * The argument key is prefixed with the class name so it cannot collide with other entries in
     * the bundle.
     */
    private static final String ARG_URL = BridgeViewFragment.class.getName() + ".url";
    private BridgeView bridgeView;
    private PluginRegistryImpl mPluginRegistry;
    private String mUrl;

    public BridgeViewFragment() {
        // Required empty public constructor
    }

    /**
     * The URL goes into the arguments bundle rather than a field so it is restored when the system
     * recreates the fragment.
     */
    public static BridgeViewFragment newInstance(String url) {
        BridgeViewFragment fragment = new BridgeViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only valid after onCreateView has created bridgeView; before that it is null.
     */
    public void loadUrl(String url) {
        bridgeView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mUrl stays null when no arguments were set, and then no page is loaded.
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        bridgeView = new BridgeView(getContext());
        bridgeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The page starts loading before the registry exists; plugin registration follows in the
        // same call, before the view is returned.
        if (mUrl != null)
            bridgeView.loadUrl(mUrl);

        //创建BridgePluginRegistry
        mPluginRegistry = new PluginRegistryImpl(bridgeView, this);
        //注册plugin
        registerPlugins();

        return bridgeView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the BridgeView on resume, and again when the fragment is shown, so its
        // dispatchKeyEvent and the plugin registry see key presses such as Back.
        bridgeView.requestFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bridgeView.requestFocus();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null context is let through, while any other context that does not implement
        // NewIntentDispatcher fails at once.
        if (context != null && !(context instanceof NewIntentDispatcher)) {
            throw new RuntimeException("BridgeViewFragment的activity必须实现NewIntentDispatcher, 使用onNewIntent分发Intent");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Plugins are released through the registry before the fragment finishes its own
        // destruction.
        mPluginRegistry.onDestroy();
        super.onDestroy();
    }

    private void registerPlugins() {
        // Each onCreateView builds a new registry and new plugin instances, keyed by the names
        // given here.
        mPluginRegistry.register("barcode", new BarcodePlugin());
        mPluginRegistry.register("backbutton", new BackButtonPlugin());
        mPluginRegistry.register("navigator", new NavigatorPlugin());
        mPluginRegistry.register("event", new EventPlugin());
        mPluginRegistry.register("camera", new CameraPlugin());
        mPluginRegistry.register("filepicker", new FilePickerPlugin());
        mPluginRegistry.register("filetransfer", new FileTransferPlugin());
        mPluginRegistry.register("storage", new StoragePlugin());
        mPluginRegistry.register("screenorientation", new ScreenOrientationPlugin());
        mPluginRegistry.register("geolocation", new GeolocationPlugin());
        mPluginRegistry.register("share", new SharePlugin());
        mPluginRegistry.register("pay", new PayPlugin());
        mPluginRegistry.register("config", new ConfigPlugin());
        mPluginRegistry.register("fileviewer", new FileViewerPlugin());
        mPluginRegistry.register("sharelink", new ShareLinkPlugin());
        mPluginRegistry.register("shake", new ShakePlugin());
        mPluginRegistry.register("push", new PushPlugin());
        mPluginRegistry.register("live", new LivePlugin());
        mPluginRegistry.register("audiorecorder", new AudioRecorderPlugin());
        mPluginRegistry.register("videorecorder", new VideoRecorderPlugin());
        mPluginRegistry.register("systembar", new SystemBarPlugin());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the registry unchanged, so any bits packed by
        // BridgePluginRegistry.encodeRequestCode reach it intact.
        mPluginRegistry.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPluginRegistry.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called by the host activity through NewIntentDispatcher. mPluginRegistry must already exist,
     * so the view has to have been created.
     */
    public void onNewIntent(Intent intent) {
        mPluginRegistry.onNewIntent(intent);
    }

    /**
     * Host activities implement this to pass their onNewIntent calls on to the fragment.
     */
    public interface NewIntentDispatcher {
        void onNewIntent(Intent intent);
    }
}
