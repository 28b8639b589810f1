/*
 * Tests the video recorder under Robolectric in two parts. The first drives
 * VideoRecorderViewModel's countdown on a TestScheduler that replaces RxJava's new-thread
 * scheduler, checking the progress and record-trigger emissions for a stop at the maximum, a stop
 * by the user and a run with no maximum. The second drives VideoRecorderActivity: its record
 * button through raw touch events, a recreation from saved state that receives the player's
 * result, and AspectRatioVideoView given an audio-only file. The scheduler hook is global, so it
 * is reset after each test.
 */
package com.privoza.ui.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.ViewModelProvider;

import com.privoza.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderViewModelTest {

    @After
    public void resetSchedulers() {
        // setNewThreadSchedulerHandler changes process-wide RxJava state, so without this reset
        // later tests would keep running on the test scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void countdownShowsProgressAndStopsTheRecordingOnlyAtMaxDuration() {
        TestScheduler time = new TestScheduler();
        // Timed work scheduled on the new-thread scheduler now moves only when advanceTimeBy is
        // called, which makes the tick times below exact.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> time);
        VideoRecorderViewModel model = new VideoRecorderViewModel();
        // Both streams are subscribed before init and recordStarted, so every emission from the
        // first one on is recorded.
        TestSubscriber<Integer> progress = model.recordingProgress().test();
        TestSubscriber<Boolean> stop = model.recordTriggerStream().test();

        model.init(120);
        model.recordStarted();
        assertFalse(model.hintVisible().blockingFirst());
        assertTrue(model.recording().blockingFirst());
        // At 119 ms, one short of the 120 ms maximum, the stop request must not have come yet.
        time.advanceTimeBy(119, TimeUnit.MILLISECONDS);
        stop.assertNoValues();
        // Ticks every 60 ms; at 120 ms it asks to stop and the progress goes back to 0.
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        progress.assertValues(0, 0, 50, 100, 100, 0);
        // The maximum produces a single false on the record trigger; the model does not end the
        // recording by itself.
        stop.assertValues(false);
        // Only recordStopped clears the recording state; the trigger alone leaves it true.
        model.recordStopped();
        assertFalse(model.recording().blockingFirst());

        // Stopped by the user first: the countdown ends with it.
        model.recordStarted();
        time.advanceTimeBy(60, TimeUnit.MILLISECONDS);
        model.recordStopped();
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        // The second run appends just 0, 50 and 0: start, the 60 ms tick (60 of 120 is 50) and the
        // stop. The extra second adds nothing, so the countdown was disposed.
        progress.assertValues(0, 0, 50, 100, 100, 0, 0, 50, 0);
        stop.assertValues(false);

        // No maximum, no countdown.
        model.init(0);
        model.recordStarted();
        time.advanceTimeBy(1, TimeUnit.HOURS);
        // The count is still the 9 values from before, so with a maximum of 0 recordStarted emits
        // no progress at all, even after an hour.
        assertEquals(9, progress.values().size());
        stop.assertValues(false);
    }

    /**
     * Builds the event at (1, 1) with the given down time and the current event time; passing the
     * same down time to a later event marks it as part of the same gesture.
     */
    private static void touch(CircleProgressButton button, int action, long downTime) {
        button.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void pressEndsOnce_playersAnswerIsTakenAfterProcessDeath_clipWithoutSizePlays() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoRecorderActivity.class).setData(Uri.fromFile(new File(app.getCacheDir(), "video.mp4")));
        // setup takes the activity through create, start and resume, so the button and the view
        // model exist.
        ActivityController<VideoRecorderActivity> controller = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup();
        TestSubscriber<Boolean> record = new ViewModelProvider(controller.get()).get(VideoRecorderViewModel.class)
                .recordTriggerStream().test();
        CircleProgressButton button = controller.get().findViewById(R.id.btn_record);
        long down = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, down);
        // Lets 300 ms of main-looper time pass with the finger down, running any callbacks posted
        // for the held press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(button, MotionEvent.ACTION_UP, down);
        // The next touch starts a new press; the one before has ended already.
        touch(button, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
        // Exactly true then false: the press ended once, and the new DOWN emits nothing more here.
        record.assertValues(true, false);

        // The process dies while the player shows the clip; the recorder made anew takes its OK.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Building a second activity from the saved bundle mimics the recreation after process
        // death.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup(saved).get();
        // The request code is read by reflection from the activity's static field, so the test
        // uses the same value the activity checks.
        recorder.onActivityResult(ReflectionHelpers.getStaticField(VideoRecorderActivity.class, "PLAYER_REQUEST_CODE"),
                Activity.RESULT_OK, null);
        // The recreated activity answers with the intent's output uri and finishes.
        assertEquals(intent.getData(), shadowOf(recorder).getResultIntent().getData());
        assertTrue(recorder.isFinishing());

        // Sound only: no video size to keep
        new AspectRatioVideoView(app).setVideoURI(Uri.fromFile(new File(app.getCacheDir(), "sound.m4a")));
    }
}
