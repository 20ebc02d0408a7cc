/*
 * Stand-in for the AppLog init settings: keeps what it is given for AppLog.init.
 */
package com.bytedance.applog;

/**
 * Setters just store values; toString prints them, the logger only as present or absent.
 */
public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    ILogger logger;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig
                + " play=" + enablePlay + " logger=" + (logger != null);
    }
}
