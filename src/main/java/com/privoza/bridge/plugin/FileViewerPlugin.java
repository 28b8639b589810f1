/*
 * Opens a file given by URL in another app with ACTION_VIEW. It first calls
 * PluginHelper.getFileInfo to confirm the file can be found, then builds the intent data by
 * scheme: file URIs are wrapped through FileProvider on Android N and later using the authority
 * packageName + ".fileprovider", content URIs are passed with a read grant, and any other scheme
 * fails. The handler gets success only when some activity resolves the intent.
 */
package com.privoza.bridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;

import java.io.File;
import java.io.FileNotFoundException;

import wendu.dsbridge.CompletionHandler;

public class FileViewerPlugin extends AbstractBridgePlugin {
    @JavascriptInterface
    public void open(Object obj, CompletionHandler handler) {
        String fileUrl = (String) obj;
        Uri uri = Uri.parse(fileUrl);
        try {
            // Used only as an existence check; the returned info is discarded, and a
            // FileNotFoundException ends the call with its message.
            PluginHelper.getFileInfo(getRegistrar().getContext(), uri);
        } catch (FileNotFoundException e) {
            handler.complete(CallbackResult.error(e.getMessage()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if ("file".equals(uri.getScheme())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri myUri = FileProvider.getUriForFile(getRegistrar().getActivity(),
                        getRegistrar().getActivity().getPackageName() + ".fileprovider", new File(uri.getPath()));
                intent.setData(myUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setData(uri);
            }
        } else if ("content".equals(uri.getScheme())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
        } else {
            handler.complete(CallbackResult.error("不支持的url"));
            return;
        }
        // A null result means no installed app handles this data, so nothing is launched.
        if (intent.resolveActivity(getRegistrar().getContext().getPackageManager()) != null) {
            getRegistrar().startActivity(intent);
            handler.complete(CallbackResult.success());
        } else {
            handler.complete(CallbackResult.error("没有应用可以打开此文件"));
        }
    }
}
