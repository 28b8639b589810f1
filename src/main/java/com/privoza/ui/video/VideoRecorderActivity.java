/*
 * Runs a hold-to-record camera screen that writes a video to the file named by the launching
 * intent's data URI, then opens VideoPlayerActivity so the user can review it. Button presses go
 * to VideoRecorderViewModel, which sends them back on trigger streams that drive the CameraView.
 * Camera callbacks report start, end and the finished result to the view model. If the review
 * answers RESULT_OK, the file URI is returned with RESULT_OK and the screen finishes; any other
 * answer deletes the file and the recorder stays open.
 */
package com.privoza.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.R;
import com.privoza.databinding.VideoActivityRecorderBinding;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.VideoResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class VideoRecorderActivity extends AppCompatActivity {

    public static final String EXTRA_MAX_DURATION = VideoRecorderActivity.class.getName() + ".maxDuration";
    public static final String EXTRA_DURATION = VideoRecorderActivity.class.getName() + ".duration";

    private static final int PLAYER_REQUEST_CODE = 1;
    private static final String TAG = "VideoRecorderActivity";

    private VideoActivityRecorderBinding binding;
    /**
     * Target file for every recording, taken from the intent data in init; also the fallback when
     * the view model no longer holds the saved result.
     */
    private File recordVideo;
    private VideoRecorderViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Applied in onStart rather than once in onCreate, so immersive mode is restored each time
        // the screen becomes visible again.
        requestFullScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLAYER_REQUEST_CODE) {
            // Any answer other than RESULT_OK from the player, including a back press that yields
            // RESULT_CANCELED, counts as a rejection and deletes the recording.
            if (resultCode == Activity.RESULT_OK) {
                confirmRecord();
            } else {
                discardRecord();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestFullScreen() {
        SystemUIUtil.requestStickyImmersiveFullscreen(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void init() {
        // The intent's getData() must be non-null and carry a file path, since the path is read
        // without a check.
        recordVideo = new File(getIntent().getData().getPath());

        binding = DataBindingUtil.setContentView(this, R.layout.video_activity_recorder);

        binding.cameraView.setLifecycleOwner(this);
        // These callbacks read viewModel only when they fire; it is assigned by bindViewModel at
        // the end of init.
        binding.cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onVideoRecordingStart() {
                viewModel.recordStarted();
            }

            @Override
            public void onVideoRecordingEnd() {
                viewModel.recordStopped();
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                completeRecord(result);
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                Log.e(TAG, "onCameraError: ", exception);
            }
        });

        binding.ibCameraSwitch.setOnClickListener(v -> viewModel.toggleCamera());
        // Holding the button starts recording and releasing it stops recording; both go through
        // the view model rather than straight to the camera.
        binding.btnRecord.setLongPressListener(new CircleProgressButton.OnLongPressListener() {

            @Override
            public void onLongPressStart() {
                viewModel.startRecording();
            }

            @Override
            public void onLongPressMove(float x, float y) {
                // Vertical drag while holding adjusts the zoom level
                float currentZoom = binding.cameraView.getZoom();
                float delta = y * 2;

                // The drag offset is doubled, and changes of 0.005 or less (|y| up to 0.0025)
                // leave the zoom unchanged; e.g. y = 0.01 with zoom 0.3 sets zoom 0.32.
                if (delta > 0.005d || delta < -0.005d) {
                    binding.cameraView.setZoom(currentZoom + delta);
                }
            }

            @Override
            public void onLongPressEnd() {
                viewModel.stopRecording();
            }
        });

        binding.ibBack.setOnClickListener(v -> finish());

        bindViewModel();
    }

    /**
     * The result is parked in the ViewModel before the player opens, so the player's answer can be
     * matched to it even if this activity is recreated meanwhile. A process killed meanwhile
     * leaves a new ViewModel without it; recordVideo, the file every recording writes, stands in.
     */
    private void completeRecord(@NonNull VideoResult result) {
        viewModel.saveVideoResult(result);

        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.setData(Uri.fromFile(result.getFile()));
        startActivityForResult(intent, PLAYER_REQUEST_CODE);
    }

    private void confirmRecord() {
        Intent intent = new Intent();
        // removeRecordedFile also clears the saved result, so it cannot be reused for a later
        // review.
        intent.setData(Uri.fromFile(removeRecordedFile()));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void discardRecord() {
        // The boolean from File.delete is ignored, so a failed delete leaves the file in place
        // without any report.
        removeRecordedFile().delete();
    }

    private File removeRecordedFile() {
        VideoResult result = viewModel.removeVideoResult();
        return result != null ? result.getFile() : recordVideo;
    }

    private void bindViewModel() {
        // Defaults to 0 when the extra is absent, which the view model treats as no time limit.
        long maxDuration = getIntent().getLongExtra(EXTRA_MAX_DURATION, 0);

        // ViewModelProvider returns the same instance across configuration changes, so init writes
        // maxDuration onto that same instance again.
        viewModel = new ViewModelProvider(this).get(VideoRecorderViewModel.class);
        viewModel.init(maxDuration);

        subscribe(viewModel.cameraTriggerStream(), e -> binding.cameraView.toggleFacing());
        // true means begin writing to recordVideo and false means stop; the camera's own callbacks
        // then report the actual start and end back to the view model.
        subscribe(viewModel.recordTriggerStream(), e -> {
            if (e) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        subscribe(viewModel.recording(), binding::setRecording);
        subscribe(viewModel.hintVisible(), binding::setHintVisible);
        subscribe(viewModel.recordingProgress(), e -> binding.setProgress(e));
    }

    private <S> void subscribe(Flowable<S> flow, Consumer<S> consumer) {
        // Progress is emitted on a background timer thread, so every stream is moved to the main
        // thread before it touches the binding; AutoDispose ends each subscription at onDestroy,
        // the counterpart of onCreate where it is made.
        flow.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(consumer);
    }

    private void startRecording() {
        // Every recording targets the same recordVideo file.
        binding.cameraView.takeVideoSnapshot(recordVideo);
    }

    private void stopRecording() {
        binding.cameraView.stopVideo();
    }
}
