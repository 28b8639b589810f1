/*
 * Uploads and downloads files over HTTP for the page through one shared OkHttpFTClient, reporting
 * progress and the final result through bridge CompletionHandlers. Each transfer is kept in
 * activeRequests under the caller's objectId, so abort can cancel one and onDeregister can cancel
 * them all; the listeners remove the entry when a transfer completes or fails. download and
 * getFile first check storage permission, and when it is not yet granted they park the arguments
 * and callback in downloadAC or getAC until onRequestPermissionsResult resumes or rejects them.
 * isInDir limits uploads to files in the cache or download directory, and limits downloads and
 * lookups to the download directory.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sylatec.common.filetransfer.Downloader;
import com.sylatec.common.filetransfer.FTListener;
import com.sylatec.common.filetransfer.FTResponse;
import com.sylatec.common.filetransfer.FileTransfer;
import com.sylatec.common.filetransfer.UploadResultResolver;
import com.sylatec.common.filetransfer.Uploader;
import com.sylatec.common.filetransfer.okhttp.OkHttpFTClient;
import com.sylatec.common.util.PermissionUtil;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 文件的上传下载
 *
 */
public class FileTransferPlugin extends AbstractBridgePlugin {

    /**
     * A single client reused by every Uploader and Downloader this plugin builds.
     */
    private final OkHttpFTClient okHttpFTClient;

    /**
     * Written by bridge calls and read or emptied by transfer listeners, abort and onDeregister.
     * It is keyed by the objectId that JS supplies, so a repeated objectId overwrites the earlier
     * entry.
     */
    private final Map<String, RequestContext> activeRequests = new ConcurrentHashMap<>();

    private static final String TAG = "FileTransferPlugin";

    /**
     * Each slot holds one parked call; a second call made while a permission request is pending
     * replaces the first.
     */
    private ArgsCallback getAC;
    private ArgsCallback downloadAC;

    /**
     * These codes let onRequestPermissionsResult tell which parked call a permission answer
     * belongs to.
     */
    private static final int GET_PERM_REQUEST_CODE = 2;

    private static final int DOWNLOAD_PERM_REQUEST_CODE = 1;


    public FileTransferPlugin() {
        OkHttpClient client = new OkHttpClient();
        okHttpFTClient = new OkHttpFTClient(client);
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public void upload(Object args, CompletionHandler handler) {
        String url;
        String fileUrl;
        String objectId;
        try {
            // The arguments must be a JSON object with url, fileUrl and objectId; a missing key
            // reports argsError.
            JSONObject jsonObject = (JSONObject) args;
            url = jsonObject.getString("url");
            fileUrl = jsonObject.getString("fileUrl");
            objectId = jsonObject.getString("objectId");
        } catch (JSONException e) {
            handler.complete(CallbackResult.argsError());
            return;
        }
        Uri uri = Uri.parse(fileUrl);
        Uploader.Builder b = new Uploader.Builder()
                .ftClient(okHttpFTClient)
                .url(url)
                .resultResolver(new FSUploadResultResolver());
        // A content URI is read through the app context, a file URI must pass the directory check,
        // and any other scheme, such as http, fails with the scheme in the message.
        if ("content".equals(uri.getScheme())) {
            b.uri(getRegistrar().getContext(), uri);
        } else if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            //只上传缓存目录和下载目录中的文件
            if (!isInDir(getRegistrar().getContext().getCacheDir(), file) && !isInDir(getFileDir(), file)) {
                handler.complete(CallbackResult.argsError());
                return;
            }
            b.file(file);
        } else {
            handler.complete(CallbackResult.error("fileUrl类型不支持: " + uri.getScheme()));
            return;
        }
        // The entry is stored before start so that abort can find the transfer while it runs.
        Uploader fs = b.post();
        final RequestContext request = new RequestContext(objectId, handler, fs);
        activeRequests.put(objectId, request);
        fs.start(new FTListener() {
            @Override
            public void onComplete(Object result) {
                // The result comes from FSUploadResultResolver, a JSON object with response and
                // responseCode, and is sent under data with completed true.
                JSONObject json = FSResult.complete(result).getJson();
                request.callback.complete(CallbackResult.success(json));
                activeRequests.remove(request.objectId);
            }

            @Override
            public void onProgress(long count, long total) {
                // Double division gives the fraction done; for example, 512 of 2048 bytes gives
                // 0.25. setProgressData sends an interim result without completing the call.
                JSONObject json = FSResult.progress(count * 1. / total).getJson();
                request.callback.setProgressData(CallbackResult.success(json));
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "onFailure: ", e);
                request.callback.complete(CallbackResult.error("上传失败: " + e.getMessage()));
                activeRequests.remove(request.objectId);
            }
        });
    }

    @JavascriptInterface
    public void download(Object args, CompletionHandler handler) {
        // Returns true when the permission is already granted, so the download runs now; otherwise
        // a request is shown and the call waits in downloadAC.
        if (getRegistrar().requestPermissionsNotGrant("需要外部存储权限",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                DOWNLOAD_PERM_REQUEST_CODE)) {
            doDownload(args, handler);
        } else {
            downloadAC = new ArgsCallback(args, handler);
        }
    }

    private void doDownload(Object args, CompletionHandler handler) {
        String url;
        String fileName;
        String objectId;
        try {
            JSONObject jsonObject = (JSONObject) args;
            url = jsonObject.getString("url");
            fileName = jsonObject.getString("fileName");
            objectId = jsonObject.getString("objectId");
        } catch (JSONException e) {
            handler.complete(CallbackResult.argsError());
            return;
        }
        File downloadDir = getFileDir();
        File file = new File(downloadDir, fileName);
        // Canonical paths catch names that leave the directory; for example, fileName "../x.txt"
        // resolves outside the download directory and is rejected.
        if (!isInDir(downloadDir, file)) {
            handler.complete(CallbackResult.argsError());
            return;
        }
        Downloader fs = new Downloader.Builder()
                .ftClient(okHttpFTClient)
                .url(url)
                .file(file)
                .get();
        RequestContext request = new RequestContext(objectId, handler, fs);
        this.activeRequests.put(objectId, request);
        fs.start(new FTListener<File>() {
            @Override
            public void onComplete(File result) {
                JSONObject json = FSResult.complete(Uri.fromFile(file).toString()).getJson();
                request.callback.complete(CallbackResult.success(json));
                activeRequests.remove(request.objectId);
            }

            @Override
            public void onProgress(long count, long total) {
                JSONObject json = FSResult.progress(count * 1. / total).getJson();
                request.callback.setProgressData(CallbackResult.success(json));
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "onFailure: ", e);
                request.callback.complete(CallbackResult.error("下载失败: " + e.getMessage()));
                activeRequests.remove(request.objectId);
            }
        });
    }

    @JavascriptInterface
    public JSONObject abort(Object obj) {
        // The argument is the bare objectId string. An unknown id still returns success.
        String objectId = (String) obj;
        RequestContext ctx = activeRequests.get(objectId);
        if (ctx != null) {
            // Cancels the transfer, then completes the JS call as cancelled and drops the entry
            // here.
            ctx.fs.cancel();
            ctx.callback.complete(CallbackResult.cancel());
            activeRequests.remove(objectId);
        }
        return CallbackResult.success();
    }

    @JavascriptInterface
    public void getFile(Object args, CompletionHandler handler) {
        if (getRegistrar().requestPermissionsNotGrant("需要外部存储权限",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                GET_PERM_REQUEST_CODE)) {
            doGetFile(args, handler);
        } else {
            getAC = new ArgsCallback(args, handler);
        }
    }

    private void doGetFile(Object args, CompletionHandler handler) {
        // The argument is just a file name, looked up in the download directory.
        String fileName = (String) args;
        //从下载目录查找文件
        File downloadDir = getFileDir();
        File file = new File(downloadDir, fileName);
        if (!isInDir(downloadDir, file)) {
            handler.complete(CallbackResult.argsError());
            return;
        }
        if (file.exists() && file.isFile()) {
            // Both outcomes are success: a file URI when a regular file exists, and null
            // otherwise, so JS can tell a missing file from an error.
            handler.complete(CallbackResult.success(Uri.fromFile(file).toString()));
        } else {
            handler.complete(CallbackResult.success((String) null));
        }
    }

    private File getFileDir() {
        // Points to cjrh/download under public external storage; mkdir creates only the last
        // level, and its result is ignored.
        File down = new File(Environment.getExternalStoragePublicDirectory("cjrh"),
                "download");
        down.mkdir();
        return down;
    }

    private static boolean isInDir(File dir, File file) {
        try {
            // The separator stops a sibling such as .../download2/x from matching the prefix
            // .../download; canonical paths resolve ".." and symlinks, and an IOException counts
            // as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDeregister() {
        super.onDeregister();
        // Cancels every transfer still running; their handlers are not completed here.
        for(RequestContext fr : this.activeRequests.values()){
            fr.fs.cancel();
        }
        this.activeRequests.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == DOWNLOAD_PERM_REQUEST_CODE) {
            if (PermissionUtil.isPermitted(grantResults)) {
                // Resumes the parked call with its saved arguments; the slot is cleared whether or
                // not permission was granted.
                doDownload(downloadAC.arg, downloadAC.callback);
            } else {
                downloadAC.callback.complete(CallbackResult.noPermissions());
            }
            downloadAC = null;
        } else if (requestCode == GET_PERM_REQUEST_CODE) {
            if (PermissionUtil.isPermitted(grantResults)) {
                doGetFile(getAC.arg, getAC.callback);
            } else {
                getAC.callback.complete(CallbackResult.noPermissions());
            }
            getAC = null;
        }
    }

    private static class RequestContext {
        private final String objectId;
        private final CompletionHandler callback;
        @SuppressWarnings("rawtypes")
        private final FileTransfer fs;

        public RequestContext(String objectId, CompletionHandler callback,
                              @SuppressWarnings("rawtypes") FileTransfer fs) {
            this.objectId = objectId;
            this.callback = callback;
            this.fs = fs;
        }
    }

    private static class FSResult {
        /**
         * getJson turns these fields into {completed, progress, data}; complete sets progress to
         * 1.0 and progress sets data to null.
         */
        private final boolean completed;

        private final double progress;

        private final Object data;

        public FSResult(boolean completed, double progress, Object data) {
            this.completed = completed;
            this.progress = progress;
            this.data = data;
        }

        public static FSResult complete(Object data) {
            return new FSResult(true, 1.0, data);
        }

        public static FSResult progress(double progress) {
            return new FSResult(false, progress, null);
        }

        public JSONObject getJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("completed", completed);
                json.put("progress", progress);
                if (data == null) {
                    // JSONObject.NULL keeps the data key present with a null value, whereas put
                    // with a Java null would remove the key.
                    json.put("data", JSONObject.NULL);
                } else {
                    json.put("data", data);
                }

                return json;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static class FSUploadResultResolver implements UploadResultResolver<JSONObject> {

        @Override
        public JSONObject resolve(FTResponse fsResponse) throws Exception {
            JSONObject jsonObject = new JSONObject();
            //响应体按json解析
            jsonObject.put("response", new JSONObject(fsResponse.string()));
            jsonObject.put("responseCode", fsResponse.code());
            return jsonObject;
        }
    }

    private static class ArgsCallback {
        /**
         * Holds the arguments and callback of a call waiting for a permission answer.
         */
        final Object arg;
        final CompletionHandler callback;

        public ArgsCallback(Object arg, CompletionHandler callback) {
            this.arg = arg;
            this.callback = callback;
        }
    }
}
