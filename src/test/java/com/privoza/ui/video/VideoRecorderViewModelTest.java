package com.privoza.ui.video;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class VideoRecorderViewModelTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void countdownShowsProgressAndStopsTheRecordingOnlyAtMaxDuration() {
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> time);
        VideoRecorderViewModel model = new VideoRecorderViewModel();
        TestSubscriber<Integer> progress = model.recordingProgress().test();
        TestSubscriber<Boolean> stop = model.recordTriggerStream().test();

        model.init(120);
        model.recordStarted();
        assertFalse(model.hintVisible().blockingFirst());
        assertTrue(model.recording().blockingFirst());
        time.advanceTimeBy(119, TimeUnit.MILLISECONDS);
        stop.assertNoValues();
        // Ticks every 60 ms; at 120 ms it asks to stop and the progress goes back to 0.
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        progress.assertValues(0, 0, 50, 100, 100, 0);
        stop.assertValues(false);
        model.recordStopped();
        assertFalse(model.recording().blockingFirst());

        // Stopped by the user first: the countdown ends with it.
        model.recordStarted();
        time.advanceTimeBy(60, TimeUnit.MILLISECONDS);
        model.recordStopped();
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        progress.assertValues(0, 0, 50, 100, 100, 0, 0, 50, 0);
        stop.assertValues(false);

        // No maximum, no countdown.
        model.init(0);
        model.recordStarted();
        time.advanceTimeBy(1, TimeUnit.HOURS);
        assertEquals(9, progress.values().size());
        stop.assertValues(false);
    }
}
