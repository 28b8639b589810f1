/*
 * Shared image handling for picture plugins: parse options from JavaScript, optionally crop with
 * UCrop, then either return the image's details or shrink it with Luban first. A subclass fills a
 * PicProcessOptions, sets its image Uri, calls doCrop when editing is allowed and routes the crop
 * result to processCropResult; without editing it calls compressAndComplete directly. Every path
 * ends by completing options.callback once and calling clean(), which subclasses can override to
 * remove what they wrote to getTempDir(). The options object carries the callback and both Uris
 * between these steps.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import wendu.dsbridge.CompletionHandler;

public abstract class PicProcessPlugin extends AbstractBridgePlugin {
    private static final String TAG = "PicProcessPlugin";

    /**
     * All four keys are required; a missing one throws JSONException out to the caller.
     */
    protected void getArgs(Object arg, PicProcessOptions options) throws JSONException {
        JSONObject args = (JSONObject) arg;
        options.allowEdit = args.getBoolean("allowEdit");
        options.quality = args.getInt("quality");
        options.targetWidth = args.getInt("targetWidth");
        options.targetHeight = args.getInt("targetHeight");
    }

    protected void doCrop(PicProcessOptions options, int requestCode) {
        // Fixed file name, so each crop overwrites the previous one in the temp directory.
        options.crop = Uri.fromFile(new File(getTempDir(), "crop.jpg")); //裁剪, 存到文件中

        UCrop.Options popt = new UCrop.Options();
        popt.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        popt.setCompressionQuality(options.quality);
        popt.setHideBottomControls(true);
        // With both sizes set, 800 and 600 for example lock the crop to 4:3 and cap the output at
        // 800x600; otherwise the user crops freely.
        if (options.targetWidth > 0 && options.targetHeight > 0) {
            popt.withMaxResultSize(options.targetWidth, options.targetHeight);
            popt.withAspectRatio(options.targetWidth, options.targetHeight);
        } else {
            popt.setFreeStyleCropEnabled(true);
        }

        Intent intent = UCrop.of(options.image, options.crop)
                .withOptions(popt).getIntent(getRegistrar().getContext());
        getRegistrar().startActivityForResult(intent, requestCode);
    }

    protected void processCropResult(PicProcessOptions options, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Success goes on to compression, which reads options.crop when allowEdit is true.
            compressAndComplete(options);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            options.callback.complete(CallbackResult.cancel());
            clean();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            Log.e(TAG, "processCropResult: ", cropError);
            options.callback.complete(CallbackResult.error(cropError.getMessage()));
            clean();
        } else {
            options.callback.complete(CallbackResult.error());
            clean();
        }
    }

    protected void compressAndComplete(PicProcessOptions options) {
        // The cropped file when editing was on, otherwise the original image.
        Uri uri = options.allowEdit ? options.crop : options.image;
        PluginHelper.ImageInfo info;
        try {
            info = PluginHelper.getImageInfo(getRegistrar().getContext(), uri);
        } catch (Exception e) {
            options.callback.complete(CallbackResult.error(e.getMessage()));
            clean();
            return;
        }

        // Returned unchanged when the caller asked for full quality and no size, which are the
        // PicProcessOptions defaults, or when the file is small enough.
        if ((options.quality == 100 && options.targetWidth == 0 && options.targetHeight == 0)
                || !needCompress(info)) {
            try {
                JSONObject ret = PluginHelper.imageInfoJson(info);
                options.callback.complete(CallbackResult.success(ret));
            } catch (JSONException e) {
                options.callback.complete(CallbackResult.error(e.getMessage()));
            }

            clean();
        } else {
            Luban.with(getRegistrar().getContext()).load(uri)
                    .ignoreBy(0) // 即使文件很小, 也要压缩
                    .setTargetDir(getTempDir().getAbsolutePath()) // 压缩到的目录
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            try {
                                // Reports the compressed file, not the source, so size, width and
                                // height describe what Luban wrote.
                                PluginHelper.ImageInfo info2 = PluginHelper.getImageInfo(getRegistrar().getContext(),
                                        Uri.fromFile(file));
                                JSONObject ret = PluginHelper.imageInfoJson(info2);
                                options.callback.complete(CallbackResult.success(ret));
                            } catch (Exception e) {
                                options.callback.complete(CallbackResult.error(e.getMessage()));
                            }

                            clean();
                        }

                        @Override
                        public void onError(Throwable e) {
                            options.callback.complete(CallbackResult.error(e.getMessage()));
                            clean();
                        }
                    }).launch();
        }
    }

    private boolean needCompress(PluginHelper.ImageInfo info) {
        // True above 204800 bytes; a 150 KB file is returned as it is.
        return info.size > 200 * 1024;
    }

    protected abstract File getTempDir();

    /**
     * Does nothing here; called after every completion so subclasses can delete temporary files.
     */
    protected void clean() {
    }

    /**
     * Mutable state of one request, filled by the constructor and getArgs and read by the later
     * steps.
     */
    static class PicProcessOptions {
        CompletionHandler callback;
        Uri image;
        Uri crop;
        boolean allowEdit;
        int quality;
        int targetWidth;
        int targetHeight;

        public PicProcessOptions(CompletionHandler callback) {
            // Defaults to no editing, quality 100 and no target size, which compressAndComplete
            // treats as no compression.
            this(callback, false, 100, 0, 0);
        }

        public PicProcessOptions(CompletionHandler callback, boolean allowEdit, int quality,
                                 int targetWidth, int targetHeight) {
            this.allowEdit = allowEdit;
            this.quality = quality;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            this.callback = callback;
        }
    }
}
