/*
 * Parsed from the version answer's data into MyApplication.appVersionBean by
 * HomBiz.obtainAppVersion.
 */
package com.android.jsbcmasterapp.model.home;

public class AppVersionBean {
    /** 1: the update is mandatory. */
    public int isForceUpdate;
    public int versionCode;
    public String version;
    public String info;
    public String download;
}
