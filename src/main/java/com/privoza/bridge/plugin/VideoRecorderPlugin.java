/*
 * Records a video in VideoRecorderActivity and returns information about it to JavaScript.
 * startRecording saves the handler, creates an empty temporary .mp4 in a cache subfolder, and
 * passes its file URI and a maximum duration to the activity. When the activity returns, an OK
 * result builds the video information through PluginHelper, writing a thumbnail into a second
 * temporary file. Any other result completes the call as cancelled.
 */
package com.privoza.bridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.bridge.CompletionHandlerHolder;
import com.privoza.ui.video.VideoRecorderActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class VideoRecorderPlugin extends AbstractBridgePlugin {

    private CompletionHandlerHolder handlerHolder = new CompletionHandlerHolder();

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void startRecording(Object args, final CompletionHandler completionHandler) {
        JSONObject options = (JSONObject) args;
        // A missing or non-numeric maxDuration gives 0.
        final long maxDurationMillis = options.optLong("maxDuration");

        // The handler is saved before the file is created so that the IOException branch can still
        // complete it.
        handlerHolder.save(completionHandler);

        try {
            // Creates an empty file with a unique name such as video<digits>.mp4 in the plugin's
            // cache folder.
            File videoFile = File.createTempFile("video", ".mp4", getTempDir());

            Intent intent = new Intent(getRegistrar().getContext(), VideoRecorderActivity.class);
            intent.setData(Uri.fromFile(videoFile));
            intent.putExtra(VideoRecorderActivity.EXTRA_MAX_DURATION, maxDurationMillis);
            getRegistrar().startActivityForResult(intent, REQUEST_CODE);
        } catch (IOException e) {
            handlerHolder.complete(CallbackResult.error(e.getMessage()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and leave the saved handler untouched.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                complete(data);
            } else {
                handlerHolder.complete(CallbackResult.cancel());
            }
        }
    }

    private File getTempDir() {
        File appDir = getRegistrar().getActivity().getCacheDir();

        // The return value of mkdir is ignored; mkdir returns false when the folder already
        // exists, which is the usual case after the first call.
        final File dir = new File(appDir, "video_recorder_plugin");
        dir.mkdir();
        return dir;
    }

    private void complete(Intent data) {
        try {
            // The returned data URI points to the recorded file; the thumbnail goes into its own
            // temporary file.
            Uri videoFileURI = data.getData();

            File thumbFile = File.createTempFile("thum", ".jpg", getTempDir());

            JSONObject videoInfoJSON = PluginHelper.videoInfoJson(
                PluginHelper.getVideoInfo(getRegistrar().getContext(),
                    videoFileURI,
                    thumbFile));
            handlerHolder.complete(CallbackResult.success(videoInfoJSON));
        } catch (Exception e) {
            handlerHolder.complete(CallbackResult.error(e.getMessage()));
        }
    }

    private static final int REQUEST_CODE = 0x01;
}
