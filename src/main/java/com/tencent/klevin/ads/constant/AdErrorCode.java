package com.tencent.klevin.ads.constant;

/**
 * Errors an ad view reports to its listeners, each with its code and message.
 */
public enum AdErrorCode {
    AD_WEB_RENDER_TIMEOUT(4002, "web ad render timeout");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
