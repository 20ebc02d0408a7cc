package com.tencent.klevin.ads.stat;

/**
 * Timings of one HTML ad: times in ms since the epoch as the web ad view records them, and the
 * page's own first-screen and DOM-parse durations.
 */
public class WebAdStat {

    private long webViewInitStart;
    private long webViewInitEnd;
    private long loadStart;
    private long renderEnd;
    private long viewAttached;
    private int firstScreenTiming;
    private int domParseTiming;

    public void setWebViewInitStart(long time) {
        webViewInitStart = time;
    }

    public void setWebViewInitEnd(long time) {
        webViewInitEnd = time;
    }

    public void setLoadStart(long time) {
        loadStart = time;
    }

    public void setRenderEnd(long time) {
        renderEnd = time;
    }

    public void setViewAttached(long time) {
        viewAttached = time;
    }

    public int getFirstScreenTiming() {
        return firstScreenTiming;
    }

    public void setFirstScreenTiming(int timing) {
        firstScreenTiming = timing;
    }

    public int getDomParseTiming() {
        return domParseTiming;
    }

    public void setDomParseTiming(int timing) {
        domParseTiming = timing;
    }
}
