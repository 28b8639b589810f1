/*
 * Takes a photo for the page and passes it through the picture processing inherited from
 * PicProcessPlugin. takePhoto parses the arguments into a PicProcessOptions that holds the
 * caller's handler and carries state across the camera, crop and compress steps. Once the camera
 * permission is granted, the camera app writes to a fixed file in the plugin's cache folder. An OK
 * result then goes to doCrop when editing is allowed, or straight to compressAndComplete
 * otherwise. clean() drops the options after an early failure or cancel.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.sylatec.common.util.PermissionUtil;
import com.privoza.bridge.CallbackResult;

import java.io.File;

import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;

public class CameraPlugin extends PicProcessPlugin {
    public static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Equal to the camera request code, but permission and activity results arrive through
     * separate callbacks, so they do not collide.
     */
    public static final int CAMERA_PERM_REQUEST_CODE = CAMERA_REQUEST_CODE;
    private static final String TAG = "CameraPlugin";
    public static final int CROP_REQUEST_CODE = 2;
    private PicProcessOptions options;

    @JavascriptInterface
    public void takePhoto(Object args, CompletionHandler handler) {
        options = new PicProcessOptions(handler);
        try {
            getArgs(args, options);
        } catch (JSONException e) {
            handler.complete(CallbackResult.argsError());
            return;
        }

        if (getRegistrar().requestPermissionsNotGrant("拍照需要使用相机", new String[]{Manifest.permission.CAMERA}, CAMERA_PERM_REQUEST_CODE)) {
            doTakePhoto();
        }
    }

    private void doTakePhoto() {
        // The fixed name means each new capture overwrites the previous one.
        File capture = new File(getTempDir(), "capture.jpg");
        options.image = Uri.fromFile(capture);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getRegistrar().getContext(),
                "com.privoza.fileprovider", capture));
        getRegistrar().startActivityForResult(camera, CAMERA_REQUEST_CODE);
    }

    private void processCameraResult() {
        if (options.allowEdit) {
            doCrop(options, CROP_REQUEST_CODE);
        } else {
            compressAndComplete(options);
        }
    }

    @Override
    protected File getTempDir() {
        File cache = getRegistrar().getActivity().getCacheDir();
        File dir = new File(cache, "camera_plugin");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdir();
        return dir;
    }

    @Override
    protected void clean() {
        options = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (CAMERA_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                processCameraResult();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                options.callback.complete(CallbackResult.cancel());
                clean();
            } else {
                options.callback.complete(CallbackResult.error());
                clean();
            }
        } else if (CROP_REQUEST_CODE == requestCode) {
            // The crop result is handed to the parent along with the same options that hold the
            // handler.
            processCropResult(options, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (CAMERA_PERM_REQUEST_CODE == requestCode) {
            if (PermissionUtil.isPermitted(grantResults)) {
                doTakePhoto();
            } else {
                options.callback.complete(CallbackResult.noPermissions());
                clean();
            }
        }
    }
}
