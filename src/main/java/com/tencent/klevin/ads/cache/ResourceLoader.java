/*
 * Fetches a text resource over HTTP and keeps an in-memory cache per loader, keyed by URL,
 * reporting through ResourceCallback. getResourceAsync answers from memory when an entry is valid
 * and not expired. Otherwise it sends an asynchronous GET, possibly conditional on the caller's
 * ETag, and stores 200 and 304 results with a ten-minute expiry. The OkHttp client is static and
 * built on first use, and every request goes through a gzip-decoding interceptor. Network results
 * arrive on the client's callback threads; cache hits and URL errors are delivered on the caller's
 * thread.
 */
package com.tencent.klevin.ads.cache;

import android.text.TextUtils;

import com.tencent.klevin.ads.error.ErrorCode;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.GzipSource;
import okio.Okio;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResourceLoader {

    /**
     * Shared by every loader and created on the first request.
     */
    private static volatile OkHttpClient httpClient;

    /**
     * Synchronized because network callbacks write it while callers read it. Entries here are only
     * added or replaced.
     */
    private Map<String, CachedResource> memoryCache;

    public ResourceLoader() {
        memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, CachedResource>());
    }

    public void getResourceAsync(final String url, final CachedResource cache, final ResourceCallback callback) {
        if (TextUtils.isEmpty(url)) {
            notifyError(callback, ErrorCode.AD_RESOURCE_URL_INVALID.code, ErrorCode.AD_RESOURCE_URL_INVALID.message);
            return;
        }
        CachedResource cachedResource = getCachedResource(url);
        // A hit here skips the network and onStart entirely.
        if (cachedResource != null && cachedResource.isValid() && !cachedResource.isExpired()) {
            ARMLog.d("KLEVINSDK_web", "getResourceAsync local cache valid");
            notifyCached(cachedResource, callback);
            return;
        }
        final Request.Builder requestBuilder = new Request.Builder().url(url).get();
        // The conditional header needs both the caller's copy and a valid in-memory entry. So the
        // first request from a new loader is always unconditional, even when the caller holds an
        // ETag.
        if (cache != null && cache.isValid() && cachedResource != null && cachedResource.isValid()) {
            requestBuilder.header("If-None-Match", cache.getEtag());
        }
        Request request = requestBuilder.build();
        initHttpClient();
        // enqueue returns at once; the callbacks below run later on the client's dispatcher
        // threads.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                ARMLog.e("KLEVINSDK_web", "getResourceAsync failed, error: " + (ex != null ? ex.getMessage() : ""));
                notifyError(callback, ErrorCode.AD_RESOURCE_DOWNLOAD_FAILED.code, ErrorCode.AD_RESOURCE_DOWNLOAD_FAILED.message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync response error");
                    notifyError(callback, ErrorCode.AD_RESOURCE_RESPONSE_ERROR.code, ErrorCode.AD_RESOURCE_RESPONSE_ERROR.message);
                    return;
                }
                // A 200 is accepted only with a body and a content-type that matches the
                // callback's expected type, ignoring case. With no callback, the expected type is
                // null and the response is rejected.
                if (HttpURLConnection.HTTP_OK == response.code() && response.body() != null) {
                    ARMLog.d("KLEVINSDK_web", "get http resource content");
                    byte[] body = response.body().bytes();
                    String contentType = HttpUtils.getHeader(response, "content-type");
                    String expectedContentType = (callback != null) ? callback.getContentType() : null;
                    if (!TextUtils.isEmpty(expectedContentType) && expectedContentType.equalsIgnoreCase(contentType)) {
                        String etag = HttpUtils.getHeader(response, "etag");
                        // Decoded with the platform default charset.
                        String content = new String(body);
                        long contentLength = HttpUtils.getContentLength(response);
                        // When the reported length is 0, size falls back to the string's char
                        // count; for example, a body "abc" is stored with size 3.
                        long size = contentLength == 0 ? content.length() : contentLength;
                        final CachedResource resource = new CachedResource(url, content, etag, size);
                        resource.setCreateTime(System.currentTimeMillis());
                        // Entries stay fresh for 10 * 60 * 1000 = 600000 ms after the download.
                        resource.setExpireTime(System.currentTimeMillis() + 10 * 60 * 1000);
                        putCachedResource(url, resource);
                        notifySuccess(resource, callback);
                        return;
                    }
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync error response not match");
                    notifyError(callback, ErrorCode.AD_RESOURCE_RESPONSE_NOT_MATCH.code, ErrorCode.AD_RESOURCE_RESPONSE_NOT_MATCH.message);
                } else if (HttpURLConnection.HTTP_NOT_MODIFIED == response.code()) {
                    ARMLog.d("KLEVINSDK_web", "http content not changed");
                    // On a 304, the caller's copy is stored again with a new ten-minute window,
                    // and the caller gets onCached with its own object rather than onSuccess.
                    CachedResource resource = new CachedResource(url, cache.getContent(), cache.getEtag(), cache.getSize());
                    resource.setCreateTime(System.currentTimeMillis());
                    resource.setExpireTime(System.currentTimeMillis() + 10 * 60 * 1000);
                    putCachedResource(url, resource);
                    notifyCached(cache, callback);
                } else {
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync failed, status code: " + response.code());
                    notifyError(callback, response.code(), "status code error");
                }
                // The 304, non-200 and mismatch paths reach this close. A successful 200 returns
                // earlier, after bytes() has read the whole body.
                HttpUtils.close(response);
            }
        });
        // onStart is sent only for network requests, after the call has been enqueued.
        notifyStart(callback);
    }

    private CachedResource getCachedResource(String url) {
        // Empty URLs are never stored, so they always miss.
        if (!TextUtils.isEmpty(url) && memoryCache.containsKey(url)) {
            return memoryCache.get(url);
        }
        return null;
    }

    private void putCachedResource(String url, CachedResource resource) {
        if (!TextUtils.isEmpty(url)) {
            memoryCache.put(url, resource);
        }
    }

    private void notifyStart(ResourceCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifyError(ResourceCallback callback, int errorCode, String message) {
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    private void notifySuccess(CachedResource resource, ResourceCallback callback) {
        if (callback != null) {
            callback.onSuccess(resource);
        }
    }

    private void notifyCached(CachedResource resource, ResourceCallback callback) {
        if (callback != null) {
            callback.onCached(resource);
        }
    }

    /**
     * The first call builds the shared client, and later calls reuse it. No process-wide client is
     * shared here (sharedClient stays null), so a new one is made with 10 s, 10 s and 30 s
     * timeouts.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            OkHttpClient sharedClient;
            OkHttpClient.Builder builder;
            sharedClient = null;
            if (sharedClient != null) {
                builder = sharedClient.newBuilder();
            } else {
                builder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true);
            }
            builder.addInterceptor(new GzipInterceptor());
            httpClient = builder.build();
        }
    }

    /**
     * Asks for gzip and, for a gzip-encoded response, swaps in a body read through GzipSource.
     * Content-Encoding is then dropped and the length becomes -1, since the decoded size differs
     * from the bytes received.
     */
    private static final class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.header("Accept-Encoding", "gzip");
            Response response = chain.proceed(requestBuilder.build());
            // The rebuilt response reports the caller's request, not the one with the added
            // Accept-Encoding header.
            Response.Builder responseBuilder = response.newBuilder().request(originalRequest);
            if ("gzip".equalsIgnoreCase(HttpUtils.getHeader(response, "Content-Encoding"))
                    && okhttp3.internal.http.HttpHeaders.promisesBody(response)) {
                GzipSource gzipSource = new GzipSource(response.body().source());
                responseBuilder.headers(response.headers().newBuilder().removeAll("Content-Encoding").build());
                String contentType = response.header("Content-Type");
                responseBuilder.body(new RealResponseBody(contentType, -1L, Okio.buffer(gzipSource)));
            }
            return responseBuilder.build();
        }
    }

    /**
     * Each request ends in at most one of onError, onSuccess or onCached. getContentType is asked
     * only for a 200 that has a body.
     */
    public interface ResourceCallback {
        String getContentType();

        void onError(int errorCode, String message);

        void onSuccess(CachedResource resource);

        void onStart();

        void onCached(CachedResource resource);
    }
}
