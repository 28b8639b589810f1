/*
 * Holds the live screen's state as RxJava processors the UI subscribes to: Behavior processors
 * replay their latest value to new subscribers, while Publish processors deliver only later
 * events. init must be called once with a live id; it loads the live info asynchronously, then
 * chooses a countdown to the planned start, an already begun live, or a finished one. Streaming
 * time is kept by LiveDuration, and timers driven by the streaming and beginning flags refresh the
 * duration, report it, and poll the viewer count. Every long-lived subscription sits in
 * compositeDisposable, which onCleared disposes.
 */
package com.privoza.ui.live;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.privoza.data.live.Danmaku;
import com.privoza.data.live.DanmakuRepository;
import com.privoza.data.live.Live;
import com.privoza.data.live.LiveRepository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LiveViewModel extends ViewModel {
    private final static String TAG = "LiveViewModel";

    /**
     * Stays null until init runs, which is what initialized() checks.
     */
    private String liveId;

    @Inject
    LiveRepository liveRepository;

    @Inject
    DanmakuRepository danmakuRepository;

    /**
     * Null until liveInfo emits, so methods that read the duration assume the live info has
     * already loaded.
     */
    private LiveDuration liveDuration;

    /**
     * Reflects what streamingStarted and streamingStoped report, unlike streamingSwitch, which
     * carries requests to start or stop.
     */
    private BehaviorProcessor<Boolean> streaming = BehaviorProcessor.createDefault(false);
    private BehaviorProcessor<Boolean> beginning = BehaviorProcessor.createDefault(false);
    private BehaviorProcessor<Boolean> finished = BehaviorProcessor.createDefault(false);

    /**
     * Has no default, so subscribers receive nothing until the live info arrives.
     */
    private BehaviorProcessor<Date> beginTime = BehaviorProcessor.create();
    private BehaviorProcessor<Long> countdown = BehaviorProcessor.createDefault(0L);
    private BehaviorProcessor<Integer> audience = BehaviorProcessor.createDefault(0);
    private BehaviorProcessor<Boolean> beauty = BehaviorProcessor.createDefault(true);
    private BehaviorProcessor<Long> duration = BehaviorProcessor.createDefault(0L);

    private BehaviorProcessor<Boolean> danmakuShow = BehaviorProcessor.createDefault(false);
    /**
     * Publish only: danmaku emitted before a subscriber joins are not replayed to it.
     */
    private PublishProcessor<Danmaku> danmakuStream = PublishProcessor.create();

    private BehaviorProcessor<String> avatar = BehaviorProcessor.create();
    private BehaviorProcessor<String> username = BehaviorProcessor.create();
    private BehaviorProcessor<String> org = BehaviorProcessor.create();

    private PublishProcessor<Boolean> cameraSwitch = PublishProcessor.create();

    private String streamUrl;
    private BehaviorProcessor<Boolean> streamingSwitch = BehaviorProcessor.createDefault(false);
    private PublishProcessor<Boolean> quitConfirm = PublishProcessor.create();
    private PublishProcessor<Boolean> quit = PublishProcessor.create();

    /**
     * Camera zoom level, kept within 0 to 1 by scale.
     */
    private BehaviorProcessor<Float> zoom = BehaviorProcessor.createDefault(0.f);

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public boolean initialized() {
        return liveId != null;
    }

    public void init(String liveId) {
        this.liveId = liveId;

        compositeDisposable.add(liveRepository.liveInfo(liveId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(live -> {
                    live.setLiveStatus(Live.LiveStatus.Living);
                    beginTime.onNext(live.getPlanStartDate());
                    username.onNext(live.getAnchorUsername());
                    org.onNext(live.getOrganizationName());
                    avatar.onNext(com.privoza.endpoint.EndpointUrls.FILE_DOWNLOAD_BASE_URL + live.getAvatar());

                    streamUrl = live.getDesktopPublishUrl();

                    // Multiplied by 1000 to give milliseconds, the unit LiveDuration compares
                    // against Date times.
                    liveDuration = new LiveDuration(live.getSpendTime() * 1000L);
                    duration.onNext(liveDuration.duration());

                    // Exactly one of the three states is entered per load: countdown, begun or
                    // finished.
                    if (!live.isBeginning()) { //直播未开始
                        setBeginTimer(live.getPlanStartDate());
                    } else if (!live.isFinished()) {//直播已开始
                        begin();
                    } else { //直播已结束
                        finished.onNext(true);
                    }
                }, error -> Log.e(TAG, "init: ", error)));

        // Started at once rather than after the load; they stay idle until streaming or beginning
        // turns true.
        setDurationTimer();
        setReportDurationTimer();
        setViewersTimer();
    }

    public String streamUrl() {
        return streamUrl;
    }

    public Flowable<Boolean> beginning() {
        return beginning;
    }

    public Flowable<Boolean> finished() {
        return finished;
    }

    public Flowable<Date> beginTime() {
        return beginTime;
    }

    public Flowable<Long> countDown() {
        return countdown;
    }

    public Flowable<String> avatar() {
        return avatar;
    }

    public Flowable<String> username() {
        return username;
    }

    public Flowable<String> org() {
        return org;
    }

    public Flowable<Boolean> beauty() {
        return beauty;
    }

    public Flowable<Integer> audience() {
        return audience;
    }

    public Flowable<Boolean> streaming() {
        return streaming;
    }

    public Flowable<Boolean> danmakuShow() {
        return danmakuShow;
    }

    public Flowable<Long> duration() {
        return duration;
    }

    public void scale(float offset) {
        float preZoom = zoom.getValue();
        // Example: zoom 0.5 with offset 0.1 gives 0.5 + 0.025 = 0.525; at 1.0 a further positive
        // offset clamps to 1.0, so nothing is emitted.
        float newZoom = Math.max(0, Math.min(1.f, preZoom + 0.25f * offset));
        if (preZoom != newZoom) {
            zoom.onNext(newZoom);
        }
    }

    public Flowable<Boolean> onCameraSwitch() {
        return cameraSwitch;
    }

    public Flowable<Boolean> onStreamingSwitch() {
        return streamingSwitch;
    }

    public Flowable<Danmaku> onDanmakus() {
        return danmakuStream;
    }

    public Flowable<Boolean> onQuitConfirm() {
        return quitConfirm;
    }

    public Flowable<Boolean> onQuit() {
        return quit;
    }

    public Flowable<Float> onZoom() {
        return zoom;
    }

    public void startStreaming() {
        // Only a request: streaming turns true when streamingStarted is called by whatever reacts
        // to onStreamingSwitch.
        streamingSwitch.onNext(true);
    }

    public void stopStreaming() {
        streamingSwitch.onNext(false);
    }

    public void streamingStarted() {
        liveDuration.start();
        streaming.onNext(true);
    }

    public void streamingStoped() {
        // Folds the running segment into the total before the final report below.
        liveDuration.stop();
        streaming.onNext(false);

        reportDuration();
    }

    public void switchBeauty() {
        beauty.onNext(!beauty.getValue());
    }

    public void switchCamera() {
        cameraSwitch.onNext(true);
    }

    //发送弹幕
    public void sendDanmaku(String content) {
        // The current duration goes with the message as its time position within the live.
        danmakuRepository.sendDanmaku(liveId, content, liveDuration.duration()).subscribe(() -> {}, error -> Log.e(TAG, "sendDanmaku: ", error));
    }

    public void switchDanmaku() {
        danmakuShow.onNext(!danmakuShow.getValue());
    }

    public void danmakuReceive(Danmaku danmaku) {
        danmakuStream.onNext(danmaku);
    }

    private void begin() {
        beginning.onNext(true);

        // danmakuShow starts false, so the first begin makes danmaku visible before the latest
        // ones are pulled.
        switchDanmaku();
        pullLatestDanmakus();
    }

    public void leave() {
        //直播已开始且未结束
        if (beginning.getValue() && !finished.getValue()) {
            quitConfirm.onNext(true);
        } else {
            quit();
        }
    }

    public void quit() {
        stopStreaming();
        quit.onNext(true);
    }

    public void finish() {
        // Fire and forget: quit runs without waiting for the server call, whose failure is only
        // logged.
        liveRepository.finishLive(liveId).subscribe(() -> {}, error -> Log.e(TAG, "finish: ", error));
        quit();
    }

    private void pullLatestDanmakus() {
        // Fetches up to 20 danmaku before the current duration and feeds them one by one into the
        // same stream as live ones.
        compositeDisposable.add(danmakuRepository.latestDanmamus(liveId, liveDuration.duration(), 20)
                .flatMap(list -> Flowable.fromIterable(list))
                .subscribe(danmakuStream::onNext, error -> Log.e(TAG, "pullLatestDanmakus: ", error)));
    }

    //设置开播倒计时
    private void setBeginTimer(Date begin) {
        // Reads the start time that init already pushed into beginTime before calling this method.
        long beginInMillis = beginTime.getValue().getTime();
        // Ticks start at once, one per second, with count (remaining ms + 1000) / 1000. For 5500
        // ms remaining that is 6 ticks, then completion runs begin(). Between -1000 and 0 ms the
        // count is 0, and further past it is held at 0, so it begins at once. Each tick publishes
        // the start time in beginTime minus now.
        Flowable<Long> flowable = Flowable.intervalRange(0, Math.max(0, (begin.getTime() - new Date().getTime() + 1000) / 1000), 0, 1, TimeUnit.SECONDS)
                .map(input -> beginInMillis);
        compositeDisposable.add(flowable
                .subscribe(
                        input -> countdown.onNext(input - new Date().getTime()),
                        error -> Log.e(TAG, "setBeginTimer: ", error),
                        () -> begin()));
    }

    private void setDurationTimer() {
        // switchOnNext swaps to a 1-second interval while streaming and to never when it stops,
        // cancelling the old interval, so the duration only refreshes during streaming.
        compositeDisposable.add(Flowable.switchOnNext(streaming.map(s -> s ? Flowable.interval(1, TimeUnit.SECONDS) : Flowable.never()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(input -> duration.onNext(liveDuration.duration())));
    }

    //设置获取观众数定时器
    private void setViewersTimer() {
        // Polls right away and then every 10 seconds once the live has begun; ticks are dropped
        // under backpressure instead of queued.
        compositeDisposable.add(
                Flowable.switchOnNext(beginning.map(s -> s ? Flowable.interval(0, 10, TimeUnit.SECONDS) : Flowable.never()))
                        .onBackpressureDrop()
                        // A failed request is logged and skipped; the next tick asks again.
                        .flatMap(i -> liveRepository.liveViewers(liveId)
                                .doOnError(error -> Log.e(TAG, "setViewersTimer: ", error)).onErrorResumeNext(Flowable.empty()))
                        .subscribe(audience::onNext)
        );
    }

    //设置上报时长定时器
    private void setReportDurationTimer() {
        // Reports the duration every 10 seconds while streaming; onErrorComplete stops a failed
        // report from ending the timer.
        compositeDisposable.add(
                Flowable.switchOnNext(streaming.map(s -> s ? Flowable.interval(10, TimeUnit.SECONDS) : Flowable.never()))
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(i -> liveRepository.reportLiveDuration(liveId, liveDuration.duration())
                                .doOnError(error -> Log.e(TAG, "setReportDurationTimer: ", error)).onErrorComplete().toFlowable())
                        .subscribe()
        );
    }

    private void reportDuration() {
        liveRepository.reportLiveDuration(liveId, liveDuration.duration()).subscribe(() -> {}, error -> Log.e(TAG, "reportDuration: ", error));
    }

    @Override
    protected void onCleared() {
        // Sends one last report while still streaming, since disposing below stops the periodic
        // one.
        if (streaming.getValue()) {
            reportDuration();
        }

        compositeDisposable.dispose();
    }

    /**
     * Tracks streamed milliseconds as a finished total plus the running segment. Example: total
     * 60000 with a start 5000 ms ago gives duration 65000; stop then makes the total 65000 and
     * clears the start time.
     */
    private static class LiveDuration {
        private long totalDuration;
        private Date latestStreamTime;

        public LiveDuration(long totalDuration) {
            this.totalDuration = totalDuration;
        }

        public long duration() {
            return totalDuration + latestDuration();
        }

        private long latestDuration() {
            if (latestStreamTime != null) {
                return new Date().getTime() - latestStreamTime.getTime();
            } else {
                return 0;
            }
        }

        public void stop() {
            totalDuration += latestDuration();
            latestStreamTime = null;
        }

        public void start() {
            latestStreamTime = new Date();
        }
    }

}
