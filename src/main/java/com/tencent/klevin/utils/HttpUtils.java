package com.tencent.klevin.utils;

import okhttp3.Response;

public class HttpUtils {

    public static String getHeader(Response response, String name) {
        return response != null ? response.header(name) : null;
    }

    /**
     * The Content-Length header, or 0 when it is missing or unreadable.
     */
    public static long getContentLength(Response response) {
        try {
            return Long.parseLong(getHeader(response, "Content-Length"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void close(Response response) {
        if (response != null && response.body() != null) {
            response.close();
        }
    }
}
