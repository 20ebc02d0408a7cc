package com.tencent.klevin.utils;

import okhttp3.Response;

public class HttpUtils {

    public static String getHeader(Response response, String name) {
        return response != null ? response.header(name) : null;
    }

    /**
     * The body's length, or 0 when it is unknown (as for a decoded gzip body).
     */
    public static long getContentLength(Response response) {
        long length = response != null && response.body() != null ? response.body().contentLength() : -1;
        return length > 0 ? length : 0;
    }

    public static void close(Response response) {
        if (response != null && response.body() != null) {
            response.close();
        }
    }
}
