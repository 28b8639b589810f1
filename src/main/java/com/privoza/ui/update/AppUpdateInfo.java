package com.privoza.ui.update;

import java.util.List;

/**
 * The newest app version the server offers, with the APK's download url, name and md5.
 */
public class AppUpdateInfo {
    private int versionCode;
    private String versionName;
    private List<String> releaseLogs;
    private String downloadUrl;
    private String apkName;
    private String md5;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getReleaseLogs() {
        return releaseLogs;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getMd5() {
        return md5;
    }
}
