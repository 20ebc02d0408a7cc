package com.tencent.klevin.ads.error;

/**
 * Errors of the web ad module, each with its code and message.
 */
public enum ErrorCode {
    AD_WEB_LOAD_FAILED(4001, "web ad load failed"),
    AD_RESOURCE_URL_INVALID(4101, "resource url invalid"),
    AD_RESOURCE_DOWNLOAD_FAILED(4102, "resource download failed"),
    AD_RESOURCE_RESPONSE_ERROR(4103, "resource response error"),
    AD_RESOURCE_RESPONSE_NOT_MATCH(4104, "resource response not match");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
