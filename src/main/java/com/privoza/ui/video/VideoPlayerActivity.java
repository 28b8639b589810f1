/*
 * Full-screen player for the video at the intent's data URI. The video loops by restarting on
 * completion and resumes when the screen returns. The complete button finishes with RESULT_OK,
 * while the back button finishes without setting a result.
 */
package com.privoza.ui.video;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.sylatec.common.util.SystemUIUtil;
import com.privoza.R;
import com.privoza.databinding.VideoActivityPlayerBinding;

public class VideoPlayerActivity extends AppCompatActivity {

    private VideoActivityPlayerBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive mode is requested on each start, not just once in onCreate, so it is applied
        // again when returning to the activity.
        requestFullScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback after the activity was paused or covered; this is skipped when the
        // video is already playing.
        if (!binding.videoPlayer.isPlaying()) {
            binding.videoPlayer.start();
        }
    }

    private void init() {
        Uri videoUri = getIntent().getData();
        binding = DataBindingUtil.setContentView(this, R.layout.video_activity_player);
        binding.videoPlayer.setVideoURI(videoUri);
        // MediaPlayer::start fits OnCompletionListener's single MediaPlayer argument, so each
        // completion starts the same player from the beginning.
        binding.videoPlayer.setOnCompletionListener(MediaPlayer::start);
        binding.videoPlayer.start();
        binding.ibBack.setOnClickListener(view -> finish());
        binding.btnComplete.setOnClickListener(
            view -> {
                setResult(RESULT_OK);
                finish();
            }
        );
    }

    private void requestFullScreen() {
        SystemUIUtil.requestStickyImmersiveFullscreen(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
