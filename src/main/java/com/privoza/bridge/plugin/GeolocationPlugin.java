/*
 * Gets a single location fix for the page. getCurrentPosition stores the callback in callbackRef
 * and either fetches at once when location permission is granted or waits for
 * onRequestPermissionsResult. doGetLocation checks that GPS or network is enabled, registers one
 * listener on both providers, and the first fix removes the listener and completes the callback
 * with {coords:{latitude, longitude}}. getAndSet(null) takes the callback out as it is used, so
 * each callback completes at most once.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sylatec.common.util.PermissionUtil;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 单次定位
 *
 */
public class GeolocationPlugin extends AbstractBridgePlugin {

    /**
     * Holds the one pending callback; a new call replaces any callback that has not completed yet.
     */
    private AtomicReference<CompletionHandler> callbackRef = new AtomicReference<>();

    private static final int PERM_REQUEST_CODE = 1;

    @JavascriptInterface
    public void getCurrentPosition(Object obj, CompletionHandler callback) {
        //立即获取定位
        callbackRef.set(callback);
        if (getRegistrar().requestPermissionsNotGrant("定位需要位置权限",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERM_REQUEST_CODE
        )) {
            doGetLocation();
        }
    }

    private void doGetLocation() {
        LocationManager locationManager =
                (LocationManager) getRegistrar().getContext().getSystemService(Context.LOCATION_SERVICE);
        // The provider choice only decides whether any provider is enabled; the registration below
        // uses both providers anyway.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String provider = null;
        if (gps) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (network) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        if (provider == null) {
            // Reports the error and also shows a Toast, posted to the UI thread because a Toast
            // must be shown there.
            callbackRef.getAndSet(null).complete(CallbackResult.error("请打开定位功能"));
            getRegistrar().getActivity().runOnUiThread(
                    () -> Toast.makeText(getRegistrar().getContext(), "请打开定位功能", Toast.LENGTH_LONG).show()
            );
            return;
        }
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // Removing the listener stops it on both providers; the getAndSet check keeps a
                // fix that was already in flight from completing the callback a second time.
                locationManager.removeUpdates(this);
                CompletionHandler cb = callbackRef.getAndSet(null);
                if (cb != null) {
                    cb.complete(CallbackResult.success(createLocationResult(location)));
                }
            }
        };
        // Zero minimum time and distance ask for updates as soon as possible; both providers feed
        // the same listener, so whichever fixes first wins.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERM_REQUEST_CODE) {
            if (PermissionUtil.isPermitted(grantResults)) {
                doGetLocation();
            } else {
                callbackRef.getAndSet(null).complete(CallbackResult.noPermissions());
            }
        }
    }

    /**
     * Builds the result in the shape {coords:{latitude, longitude}}; a JSONException is rethrown
     * as a RuntimeException.
     */
    public JSONObject createLocationResult(Location location) {
        JSONObject result;
        try {
            JSONObject cds = new JSONObject();
            cds.put("latitude", location.getLatitude());
            cds.put("longitude", location.getLongitude());
            result = new JSONObject();
            result.put("coords", cds);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
