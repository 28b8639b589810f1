/*
 * Holds one live-streaming record. Only liveStatus and spendTime can be changed, through setters;
 * the other fields have getters alone and no setter in this class.
 */
package com.privoza.data.live;

import java.util.Date;

/**
 * A live-streaming record. spendTime is in seconds; beginning and finished are the server's view
 * of the live, independent of the local liveStatus.
 */
public class Live {
    private String id;
    /**
     * Stays null until setLiveStatus is called. Living is the enum's only constant, so no other
     * non-null value is possible.
     */
    private LiveStatus liveStatus;
    private Date planStartDate;
    private String anchorUsername;
    private String organizationName;
    /**
     * 头像文件id
     */
    private String avatar;
    private String desktopPublishUrl;
    private long spendTime;
    private boolean beginning;
    private boolean finished;

    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    public Date getPlanStartDate() {
        return planStartDate;
    }

    public String getAnchorUsername() {
        return anchorUsername;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesktopPublishUrl() {
        return desktopPublishUrl;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    /**
     * beginning and finished are independent fields, and nothing here keeps them consistent with
     * each other or with liveStatus.
     */
    public boolean isBeginning() {
        return beginning;
    }

    public boolean isFinished() {
        return finished;
    }

    public enum LiveStatus {
        Living
    }
}
