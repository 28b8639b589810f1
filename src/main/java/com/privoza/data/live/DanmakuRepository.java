/*
 * Wraps a LiveEndpoint and a fixed token to post danmaku to a live session and to fetch recent
 * ones. Each endpoint result is passed through a ResultCodeConverterHelper converter before it is
 * returned.
 */
package com.privoza.data.live;

import com.privoza.endpoint.LiveEndpoint;
import com.privoza.endpoint.ResultCodeConverterHelper;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public class DanmakuRepository {

    private String token;
    private LiveEndpoint liveEndpoint;

    public DanmakuRepository(LiveEndpoint liveEndpoint, String token) {
        this.token = token;
        this.liveEndpoint = liveEndpoint;
    }

    /**
     * Builds a horizontal-slip danmaku from the content and the video timestamp, then posts it
     * with the stored token.
     */
    public Completable sendDanmaku(String liveId, String danmakuContent, long videoTimestamp) {
        Danmaku danmaku = Danmaku.createHorizontalSlipDanmaku(liveId, danmakuContent, videoTimestamp);
        return liveEndpoint.sendDanmaku(token, liveId, danmaku)
                // 转换返回码
                .as(ResultCodeConverterHelper.completableConverter());
    }

    public Flowable<List<Danmaku>> latestDanmamus(String id, long videoPosition, int limit) {
        // Looks back 10 seconds (10000 ms) from the current video position and clamps at 0.
        // Position 25000 gives 15000; position 4000 gives -6000, which becomes 0.
        long afterTimestamp = videoPosition - 1000 * 10;
        afterTimestamp = afterTimestamp < 0 ? 0 : afterTimestamp;
        return liveEndpoint.danmamus(token, id, afterTimestamp, null, limit)
                // 转换返回码
                .as(ResultCodeConverterHelper.flowableConverter());
    }
}
