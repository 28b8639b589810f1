package com.privoza.data.live;

/**
 * A danmaku (subtitle) sent to a live. videoTimestamp is the position in the live, in ms.
 */
public class Danmaku {
    public static final String TYPE_HORIZONTAL_SLIP = "HORIZONTAL_SLIP";

    private String liveId;
    private String subtitle;
    private long videoTimestamp;
    private String type;
    private String viewerName;

    public static Danmaku createHorizontalSlipDanmaku(String liveId, String content, long videoTimestamp) {
        Danmaku danmaku = new Danmaku();
        danmaku.liveId = liveId;
        danmaku.subtitle = content;
        danmaku.videoTimestamp = videoTimestamp;
        danmaku.type = TYPE_HORIZONTAL_SLIP;
        return danmaku;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
