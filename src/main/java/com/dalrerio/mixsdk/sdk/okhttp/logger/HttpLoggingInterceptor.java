/*
 * An OkHttp interceptor that writes one log record for the request line and one for the response
 * line, and adds headers and text bodies at higher levels. intercept first checks the print level
 * and the OkLogger switch, and when either is off it passes the request on untouched. The
 * java.util.logging logger and colour level decide only where and at what level records go. The
 * time it reports covers only the downstream chain.proceed call.
 */
package com.dalrerio.mixsdk.sdk.okhttp.logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each call through a java.util.logging logger named by the tag, at the colour level, when
 * {@link OkLogger#debug} is on. The print level says how much: the request and status lines, their
 * headers, and text bodies (a binary body, such as a download, is never read here).
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Volatile so a level set from another thread is seen by the next call; with NONE, intercept
     * adds nothing.
     */
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        this.colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With either switch off there is no logging work at all, not even reading the request.
        if (printLevel == Level.NONE || !OkLogger.isLogEnable()) {
            return chain.proceed(request);
        }
        // The levels nest: HEADERS adds headers to BASIC's two summary lines, and BODY adds text
        // bodies on top of that.
        boolean headers = printLevel == Level.HEADERS || printLevel == Level.BODY;
        boolean body = printLevel == Level.BODY;
        log("--> " + request.method() + ' ' + request.url());
        if (headers) {
            logHeaders(request.headers());
            if (body && request.body() != null && isText(request.body().contentType())) {
                // The body is copied into a scratch Buffer only to read it as UTF-8 text for the
                // log.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                log("\t" + buffer.readUtf8());
            }
        }
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and then rethrown, so callers still see the IOException.
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Elapsed time around proceed, truncated to whole milliseconds; for example 1,250,000 ns
        // becomes 1 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (headers) {
            logHeaders(response.headers());
            ResponseBody responseBody = response.body();
            if (body && responseBody != null && isText(responseBody.contentType())) {
                // peekBody reads a copy, so the caller can still consume the original body;
                // Long.MAX_VALUE sets no size cap on that copy.
                log("\t" + response.peekBody(Long.MAX_VALUE).string());
            } else if (body) {
                log("\tbody omitted (not text)");
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log("\t" + headers.name(i) + ": " + headers.value(i));
        }
    }

    /**
     * Text when the main type is text or the lower-cased subtype mentions json, xml, form encoding
     * or html; application/json and text/plain pass, while image/png and a missing type do not.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
