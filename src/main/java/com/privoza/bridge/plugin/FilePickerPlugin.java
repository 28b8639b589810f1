/*
 * Lets the page pick an image, video or any file with the system document picker, then returns its
 * details to a bridge callback. Each get method stores a new FilePickerProcessOptions in the
 * single options field, and pickFile opens ACTION_OPEN_DOCUMENT with REQUEST_CODE.
 * onActivityResult sends the result to processPickResult, which takes a persistable URI permission
 * and branches on the type: images go to the crop or compress steps inherited from
 * PicProcessPlugin, videos get a thumbnail written to the cache directory, and other files get an
 * info JSON. Because there is only one options field, a second call made before the first result
 * arrives replaces the pending request.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.CallbackResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 从外部存储中选择一个文件
 *
 */
public class FilePickerPlugin extends PicProcessPlugin {

    /**
     * Lets onActivityResult tell the picker's result apart from the crop result sent with
     * CROP_REQUEST_CODE.
     */
    private static final int REQUEST_CODE = 1;

    private static final int CROP_REQUEST_CODE = 2;

    /**
     * State of the pending pick. Each get method sets it, onActivityResult and processPickResult
     * read it, and clean nulls it once the callback has completed.
     */
    private FilePickerProcessOptions options;

    @JavascriptInterface
    public void getPicture(Object obj, CompletionHandler callback) {
        try {
            options = new FilePickerProcessOptions(callback, FilePickerProcessOptions.TYPE_PIC);
            // Only getPicture parses options from its arguments. A JSONException reports argsError
            // and returns before the picker opens; getVideo and getFile ignore obj.
            getArgs(obj, options);
        } catch (JSONException e) {
            callback.complete(CallbackResult.argsError());
            return;
        }
        pickFile("image/*");
    }

    @JavascriptInterface
    public void getVideo(Object obj, CompletionHandler callback) {
        options = new FilePickerProcessOptions(callback, FilePickerProcessOptions.TYPE_VIDEO);
        pickFile("video/*");
    }


    @JavascriptInterface
    public void getFile(Object obj, CompletionHandler callback) {
        options = new FilePickerProcessOptions(callback, FilePickerProcessOptions.TYPE_FILE);
        pickFile("*/*");
    }

    public void pickFile(String type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        getRegistrar().startActivityForResult(intent, REQUEST_CODE);
    }

    public void processPickResult(Intent data) {
        // Keeps only the read and write grant bits from the result, because
        // takePersistableUriPermission accepts only those, so the chosen URI stays accessible
        // after this result.
        int flags = data.getFlags() & (
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getRegistrar().getContext().getContentResolver().takePersistableUriPermission(data.getData(), flags);
        if (options.type ==FilePickerProcessOptions.TYPE_PIC) {
            options.image = data.getData();
            if (options.allowEdit) {
                // Cropping runs as a separate activity whose result returns under
                // CROP_REQUEST_CODE and is passed to processCropResult, so options are not cleared
                // here.
                doCrop(options, CROP_REQUEST_CODE);
            } else {
                compressAndComplete(options);
            }
        } else if (options.type ==FilePickerProcessOptions.TYPE_FILE) {
            try {
                JSONObject json = PluginHelper.fileInfoJson(PluginHelper.getFileInfo(getRegistrar().getContext(), data.getData()));
                options.callback.complete(CallbackResult.success(json));
            } catch (Exception e) {
                options.callback.complete(CallbackResult.error(e.getMessage()));
            }
            clean();
        } else {
            try {
                //视频缩略图写入临时文件 thum*.jpg
                File tmp = File.createTempFile("thum",
                        ".jpg", getTempDir());
                JSONObject json = PluginHelper.videoInfoJson(PluginHelper.getVideoInfo(getRegistrar().getContext(),
                        data.getData(),
                        tmp));
                options.callback.complete(CallbackResult.success(json));
            } catch (Exception e) {
                options.callback.complete(CallbackResult.error(e.getMessage()));
            }
            clean();
        }
    }

    @Override
    protected void clean() {
        options = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                processPickResult(data);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled picker reports cancel; any other result code that is not OK reports
                // a generic error. Both clear the pending options.
                options.callback.complete(CallbackResult.cancel());
                clean();
            } else {
                options.callback.complete(CallbackResult.error());
                clean();
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            processCropResult(options, resultCode, data);
        }
    }

    @Override
    protected File getTempDir() {
        // The result of mkdir is ignored, so a directory that already exists is simply reused.
        File tmp = new File(getRegistrar().getActivity().getCacheDir(), "filepicker_plugin");
        tmp.mkdir();
        return tmp;
    }

    static class FilePickerProcessOptions extends PicProcessOptions {

        public static final int TYPE_PIC = 1;

        public static final int TYPE_VIDEO = 2;

        public static final int TYPE_FILE = 3;

        /**
         * Holds one of the TYPE constants, set by the calling get method, and picks the branch
         * taken in processPickResult.
         */
        int type;

        public FilePickerProcessOptions(CompletionHandler callback, int type) {
            super(callback);
            this.type = type;
        }
    }
}
