/*
 * Gives plugins a base that keeps the Registrar handed over at registration and drops it on
 * deregistration, with empty bodies for the activity callbacks so subclasses override only the
 * events they need.
 */
package com.privoza.bridge;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * BridgePlugin简单实现
 */
public abstract class AbstractBridgePlugin implements BridgePlugin {

    /**
     * Null before onRegister and again after onDeregister, so subclasses must not use getRegistrar
     * outside that window.
     */
    private BridgePluginRegistry.Registrar registrar;

    //为子类提供registrar的访问
    public BridgePluginRegistry.Registrar getRegistrar() {
        return registrar;
    }

    @Override
    public void onRegister(BridgePluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onDeregister() {
        registrar = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }
}
