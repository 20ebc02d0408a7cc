/*
 * Holds one ad's creative URL, the path of its downloaded copy and its statistics object, which is
 * created with the ad and never replaced.
 */
package com.tencent.klevin.ads.bean;

import android.text.TextUtils;

import com.tencent.klevin.ads.stat.AdStat;

import java.io.File;

/**
 * One ad: where its creative lives online and where its downloaded copy is kept.
 */
public class AdInfo {

    private String creativeUrl;
    private String creativeLocalFile;
    private final AdStat adStat = new AdStat();

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public String getCreativeLocalFile() {
        return creativeLocalFile;
    }

    public void setCreativeLocalFile(String creativeLocalFile) {
        this.creativeLocalFile = creativeLocalFile;
    }

    public boolean isCreativeFileExists() {
        // An empty or null path gives false without touching the disk; a path naming a directory
        // also gives false, since isFile needs a regular file.
        return !TextUtils.isEmpty(creativeLocalFile) && new File(creativeLocalFile).isFile();
    }

    public AdStat getAdStat() {
        return adStat;
    }
}
