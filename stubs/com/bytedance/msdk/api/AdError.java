/*
 * Stand-in for the GroMore ad service (not served here): the error a load or a show reports.
 */
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
