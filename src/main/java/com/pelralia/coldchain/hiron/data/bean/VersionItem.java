package com.pelralia.coldchain.hiron.data.bean;

/** One entry of files/app-version.json: the latest version code and its download URL. */
public class VersionItem {
    private String androidVersionCode;
    private String downLoadUrl;

    public String getAndroidVersionCode() { return androidVersionCode; }
    public String getDownLoadUrl() { return downLoadUrl; }
}
