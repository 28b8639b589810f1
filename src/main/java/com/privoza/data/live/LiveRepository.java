/*
 * Wraps a LiveEndpoint and a fixed token for one live session's calls: reporting elapsed duration,
 * finishing the live, and reading its info and viewer count. Each result is passed through a
 * ResultCodeConverterHelper converter.
 */
package com.privoza.data.live;

import com.privoza.endpoint.LiveEndpoint;
import com.privoza.endpoint.ResultCodeConverterHelper;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public class LiveRepository {

    private LiveEndpoint liveEndpoint;

    private String token;

    public LiveRepository(LiveEndpoint liveEndpoint, String token) {
        this.liveEndpoint = liveEndpoint;
        this.token = token;
    }

    /**
     * Only spendTime is set on a fresh Live, so this method puts nothing else into the request
     * body.
     */
    public Completable reportLiveDuration(String liveId, long durationMs) {
        Live live = new Live();
        // Integer division turns milliseconds into whole seconds and drops the remainder, so 61999
        // ms is sent as 61.
        live.setSpendTime(durationMs / 1000);
        return liveEndpoint.reportLiveDuration(token, liveId, live)
                // 转换返回码
                .as(ResultCodeConverterHelper.completableConverter());
    }

    public Completable finishLive(String liveId) {
        return liveEndpoint.finishLive(token, liveId)
                // 转换返回码
                .as(ResultCodeConverterHelper.completableConverter());

    }

    public Flowable<Live> liveInfo(String liveId) {
        return liveEndpoint.liveInfo(token, liveId)
                // 转换返回码
                .as(ResultCodeConverterHelper.flowableConverter());
    }

    public Flowable<Integer> liveViewers(String id) {
        return liveEndpoint.liveViewers(token, id)
                // 转换返回码
                .as(ResultCodeConverterHelper.flowableConverter());
    }
}
