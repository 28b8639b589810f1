/*
 * Serializable holder for a template update answer; dateTag and md5 are filled from the endpoint's
 * data, while newer is set by TemplateManager.checkVersion after comparing against the local
 * template.
 */
package com.privoza.manager.template;

import java.io.Serializable;

public class TemplateUpdateInfo implements Serializable {
    private String dateTag;
    private String md5;
    private boolean newer;

    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNewer() {
        return newer;
    }

    public void setNewer(boolean newer) {
        this.newer = newer;
    }
}
