/*
 * Holds the recorder screen's state across activity recreation: one-shot camera and record
 * triggers, replayed recording, hint and progress values, the pending VideoResult, and an optional
 * time limit. The activity pushes user actions in and receives them back on the trigger streams.
 * It reports camera start and end through recordStarted and recordStopped, which start and stop a
 * progress countdown. init must be called before recording starts for the limit to apply.
 */
package com.privoza.ui.video;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.otaliastudios.cameraview.VideoResult;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VideoRecorderViewModel extends ViewModel {

    private static final String TAG = "VideoRecorderViewModel";

    /**
     * Publish processors deliver triggers only to current subscribers, so a recreated activity
     * does not replay an old toggle or record command; the Behavior processors below replay their
     * latest value instead.
     */
    private PublishProcessor<Boolean> cameraTriggerStream = PublishProcessor.create();
    private PublishProcessor<Boolean> recordTriggerStream = PublishProcessor.create();
    private BehaviorProcessor<Boolean> recording = BehaviorProcessor.createDefault(false);
    private BehaviorProcessor<Integer> recordingProgress = BehaviorProcessor.createDefault(0);
    private BehaviorProcessor<Boolean> hintVisible = BehaviorProcessor.createDefault(true);

    private Disposable countdown;
    private long maxDuration;
    private VideoResult videoResult;

    /**
     * Returns the saved result and clears it, so a second call returns null.
     */
    public VideoResult removeVideoResult() {
        VideoResult video = videoResult;
        this.videoResult = null;
        return video;
    }

    public void saveVideoResult(@NonNull VideoResult videoResult) {
        this.videoResult = videoResult;
    }

    public Flowable<Boolean> hintVisible() {
        return hintVisible;
    }

    public Flowable<Boolean> cameraTriggerStream() {
        return cameraTriggerStream;
    }

    public Flowable<Boolean> recordTriggerStream() {
        return recordTriggerStream;
    }

    public Flowable<Integer> recordingProgress() {
        return recordingProgress;
    }

    public Flowable<Boolean> recording() {
        return recording;
    }

    public void toggleCamera() {
        cameraTriggerStream.onNext(true);
    }

    public void startRecording() {
        recordTriggerStream.onNext(true);
    }

    public void stopRecording() {
        recordTriggerStream.onNext(false);
    }

    public void recordStarted() {
        // The hint is hidden on the first recording and is never shown again by this class.
        if (hintVisible.getValue()) {
            hintVisible.onNext(false);
        }

        // A maxDuration of 0 or less starts no countdown, so recording runs until the button is
        // released.
        if (maxDuration > 0) {
            startCountdown();
        }

        recording.onNext(true);
    }

    public void recordStopped() {
        stopCountdown();
        recording.onNext(false);
    }

    public void init(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    private void startCountdown() {
        // Ticks every `duration` ms and stops the recording once maxDuration has elapsed
        long duration = Math.min(60, maxDuration);
        // Emits maxDuration/duration + 1 ticks; e.g. maxDuration 10000 gives duration 60 and 167
        // ticks, the last at 9960 ms showing 99 percent, while maxDuration 30 gives ticks 0 and 1
        // showing 0 and 100. doFinally resets progress to 0 on completion, error or disposal.
        countdown = Flowable.intervalRange(0, maxDuration / duration + 1, 0, duration, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .doFinally(() -> recordingProgress.onNext(0))
                .subscribe(v -> recordingProgress.onNext((int) (100f * v * duration / maxDuration)),
                        e -> Log.e(TAG, "startCountDown: ", e),
                        () -> {
                            // Reaching the limit issues the same stop command as releasing the
                            // button; the camera's end callback then calls recordStopped.
                            stopRecording();
                            recordingProgress.onNext(100);
                        });
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.dispose();
            countdown = null;
        }
    }

    @Override
    protected void onCleared() {
        // Disposes the timer so it stops emitting once the view model is cleared.
        stopCountdown();
    }
}
