/*
 * Records microphone audio to an .m4a file for the web page and reports progress and the final
 * result through one saved completion handler. startRecording asks for RECORD_AUDIO through the
 * registrar and starts at once when it is already granted; otherwise onRequestPermissionsResult
 * starts it later. An AudioRecordManager drives MediaRecorder, polls the peak level every 100 ms
 * as progress, and ends with exactly one of onSuccess, onError or onCancel through the listener.
 * The audioRecordManager field doubles as the busy flag: it is non-null while a recording runs and
 * is cleared by stop, cancel or an error.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import com.sylatec.common.util.PermissionUtil;
import com.privoza.bridge.AbstractBridgePlugin;
import com.privoza.bridge.CallbackResult;
import com.privoza.bridge.CompletionHandlerHolder;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class AudioRecorderPlugin extends AbstractBridgePlugin {
    /**
     * This plugin's own code; the registry encodes it with the plugin's position, so other plugins
     * may reuse 1.
     */
    private final int PERM_REQUEST_CODE = 1;
    private final CompletionHandlerHolder handlerHolder = new CompletionHandlerHolder();
    private AudioRecordManager audioRecordManager;
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    @JavascriptInterface
    public void startRecording(Object args, CompletionHandler handler) {
        // The busy error goes to this caller alone; the running recording keeps its handler.
        if (this.audioRecordManager != null) {
            handler.complete(CallbackResult.error("无法同时录制多个音频"));
            return;
        }
        // Saved before the permission request because the recording may only start later, from the
        // permission callback.
        handlerHolder.save(handler);

        if (getRegistrar().requestPermissionsNotGrant("录制语音", permissions, PERM_REQUEST_CODE)) {
            doStartRecording();
        }
    }

    @JavascriptInterface
    public JSONObject stopRecording(Object args) {
        if (this.audioRecordManager != null) {
            this.audioRecordManager.stop();
            this.audioRecordManager = null;
        } else {
            // Nothing is recording, for example while the permission dialog is still open, so the
            // waiting caller is answered with a cancel instead.
            handlerHolder.complete(CallbackResult.cancel());
        }
        // This synchronous return only acknowledges the call; the recording result goes to the
        // handler saved by startRecording.
        return CallbackResult.success();
    }

    @JavascriptInterface
    public JSONObject cancelRecording(Object args) {
        if (this.audioRecordManager != null) {
            this.audioRecordManager.cancel();
            this.audioRecordManager = null;
        } else {
            handlerHolder.complete(CallbackResult.cancel());
        }
        return CallbackResult.success();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERM_REQUEST_CODE) {
            if (PermissionUtil.isPermitted(grantResults)) {
                // Starts only while the holder still reports a handler, so a start the caller
                // already stopped or cancelled is not resumed.
                if (handlerHolder.hasHandler()) {
                    doStartRecording();
                }
            } else {
                handlerHolder.complete(CallbackResult.noPermissions());
            }
        }
    }

    private void doStartRecording() {
        File directory = getAudioDir();

        File output;
        try {
            // createTempFile picks a new unique name in the plugin's cache folder, so earlier
            // recordings are not overwritten.
            output = File.createTempFile("audio", ".m4a", directory);
            // The field is set before start(), so a stop or cancel arriving right after the start
            // call finds the manager.
            this.audioRecordManager = new AudioRecordManager(output, new AudioRecordListener() {
                @Override
                public void onSuccess(long duration, String uri, long size, String mime) {
                    try {
                        handlerHolder.complete(CallbackResult.success(complete(duration, uri, size, mime)));
                    } catch (JSONException e) {
                        handlerHolder.complete(CallbackResult.error(e.getMessage()));
                    }
                }

                @Override
                public void onProgress(int power) {
                    try {
                        handlerHolder.progress(CallbackResult.success(progress(power)));
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A recorder that failed to start or stop is not running, so a later start may go on.
                    audioRecordManager = null;
                    handlerHolder.complete(CallbackResult.error(throwable.getMessage()));
                }

                @Override
                public void onCancel() {
                    handlerHolder.complete(CallbackResult.cancel());
                }
            });
            audioRecordManager.start();
        } catch (IOException e) {
            handlerHolder.complete(CallbackResult.error("无法创建录音文件: " + e.getMessage()));
        }
    }

    private File getAudioDir() {
        File cacheDir = getRegistrar().getContext().getCacheDir();
        File dir = new File(cacheDir, "audio_recorder_plugin");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; a folder that cannot be made shows up as an
            // IOException from createTempFile.
            dir.mkdirs();
        }

        return dir;
    }

    public interface AudioRecordListener {
        void onProgress(int power);

        void onSuccess(long duration, String uri, long size, String mime);

        void onError(Throwable e);

        void onCancel();
    }

    public static class AudioRecordManager {
        private final File file;
        private final AudioRecordListener listener;
        private final MediaRecorder recorder;
        private Disposable disposable;
        private long startTime;

        public AudioRecordManager(File output, AudioRecordListener listener) {
            this.file = output;
            this.listener = listener;
            this.recorder = new MediaRecorder();
        }

        public void start() {
            try {
                // MediaRecorder requires this order: source, then format, then output file and
                // encoder, then prepare and start; any other order makes it throw.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                recorder.prepare();
                recorder.start();
                // Taken after start() so the reported duration covers only the time actually
                // recorded.
                startTime = SystemClock.elapsedRealtime();
                // 启动进度更新任务
                disposable = Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
                        .map(v -> {
                            // dB of the peak since the last call (0 to 32767), e.g. 1000 gives 60
                            // and 32767 gives 90. A peak of 0, as on the first tick, counts as 1
                            // and gives 0. onProgress runs on a new thread, not the main thread.
                            int power = (int) (20 * Math.log10(Math.max(1, recorder.getMaxAmplitude())));
                            return power;
                        })
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(listener::onProgress);
            } catch (IOException e) {
                // prepare failed, so the recorder is released here and stop or cancel will not be
                // reached for it.
                recorder.release();
                listener.onError(e);
            }
        }

        private void doStop() {
            if (disposable != null) {
                // Polling is stopped before the recorder is released so the timer never reads the
                // level of a released recorder.
                disposable.dispose();
            }
            try {
                // Throws when no data was captured yet, as right after start(); the file is then
                // not a valid recording.
                recorder.stop();
            } finally {
                // Release runs even when stop throws, so a failed stop still frees the microphone.
                recorder.release();
            }
        }

        public void stop() {
            try {
                doStop();
            } catch (RuntimeException e) {
                listener.onError(e);
                return;
            }
            // Milliseconds between start and stop; for example starting at 5000 and stopping at
            // 8200 reports 3200.
            long duration = SystemClock.elapsedRealtime() - startTime;
            String uri = Uri.fromFile(file).toString();
            long size = file.length();
            // The MIME type matches the MPEG_4 container set in start().
            listener.onSuccess(duration, uri, size, "audio/mp4");
        }

        public void cancel() {
            try {
                doStop();
            } catch (RuntimeException e) {
                // Nothing was recorded, which a cancel discards anyway.
            }
            listener.onCancel();
        }
    }

    /**
     * Wraps one level reading; for example 60 becomes {"completed":false,"data":{"amplitude":60}}.
     */
    public static JSONObject progress(int power) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("amplitude", power);
        return result(false, data);
    }

    /**
     * The final result, marked completed true, carries the file URI, the duration in milliseconds,
     * the size in bytes and the MIME type.
     */
    public static JSONObject complete(long duration, String uri, long size, String mime) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("file", uri);
        data.put("duration", duration);
        data.put("size", size);
        data.put("mime", mime);
        return result(true, data);
    }

    /**
     * Both progress and final results use this shape, so the page tells them apart by the
     * completed flag.
     */
    public static JSONObject result(boolean completed, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("completed", completed);
        result.put("data", data);
        return result;
    }
}
