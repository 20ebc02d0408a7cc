package com.tencent.klevin.ads.stat;

/**
 * The statistics kept for one ad.
 */
public class AdStat {

    private final WebAdStat webAdStat = new WebAdStat();

    public WebAdStat getWebAdStat() {
        return webAdStat;
    }
}
