package com.tencent.klevin.base.webview;

/**
 * The settings of a KlevinWebView, whichever engine renders it.
 */
public interface KlevinWebSettings {

    void setJavaScriptEnabled(boolean enabled);

    void setAppCachePath(String path);

    void setAppCacheMaxSize(long size);

    void setAppCacheEnabled(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    void setDatabasePath(String path);

    void setGeolocationEnabled(boolean enabled);

    void setGeolocationDatabasePath(String path);

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    /**
     * false loads everything from the network, true uses the HTTP cache as usual.
     */
    void setCacheEnabled(boolean enabled);
}
