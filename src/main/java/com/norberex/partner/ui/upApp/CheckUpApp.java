/*
 * Plain data holder for the server's version-update reply, filled by fastjson in
 * CheckUpdateManager.stringToEntity; each setter returns this so calls can be chained. The manager
 * reads versionCode to decide whether an update exists, and reads versionName, downloadUrl and
 * updateLog to build the changelog and download dialogs.
 */
package com.norberex.partner.ui.upApp;

public class CheckUpApp {
    /**
     * These three start with set values and keep them when the parsed reply has no matching key.
     */
    private String channelid = "";
    private String androidversioncode = "0";
    private String isdownload = "1";
    /**
     * Stays 0 if the reply omits it, so haveNew reports no update for any installed version code
     * of 0 or more.
     */
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;

    public String getChannelid() {
        return channelid;
    }

    public CheckUpApp setChannelid(String channelid) {
        this.channelid = channelid;
        return this;
    }

    public String getAndroidversioncode() {
        return androidversioncode;
    }

    public CheckUpApp setAndroidversioncode(String androidversioncode) {
        this.androidversioncode = androidversioncode;
        return this;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public CheckUpApp setIsdownload(String isdownload) {
        this.isdownload = isdownload;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public CheckUpApp setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public CheckUpApp setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public CheckUpApp setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public CheckUpApp setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }
}
