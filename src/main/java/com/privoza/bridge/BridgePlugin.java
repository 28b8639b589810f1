/*
 * Callbacks a registry invokes on each plugin: onRegister supplies the Registrar, onDeregister
 * releases resources, and the rest receive activity and permission results, new intents and back
 * presses.
 */
package com.privoza.bridge;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 用于与BridgePluginRegistry交互，而不用直接访问BridgeView或BridgeViewFragment
 */
public interface BridgePlugin {
    //注册即初始化，由Registry调用
    //仅在plugin被注册可调用
    void onRegister(BridgePluginRegistry.Registrar r);

    //取消注册，清理资源
    void onDeregister();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onNewIntent(Intent intent);

    void onBackPressed();
}
