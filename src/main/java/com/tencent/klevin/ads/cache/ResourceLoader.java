package com.tencent.klevin.ads.cache;

import android.text.TextUtils;

import com.tencent.klevin.ads.error.ErrorCode;
import com.tencent.klevin.base.f.a.c.h;
import com.tencent.klevin.base.f.ac;
import com.tencent.klevin.base.f.e;
import com.tencent.klevin.base.f.f;
import com.tencent.klevin.base.f.t;
import com.tencent.klevin.base.f.v;
import com.tencent.klevin.base.f.w;
import com.tencent.klevin.base.f.z;
import com.tencent.klevin.base.g.j;
import com.tencent.klevin.base.g.l;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.HttpUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fetches text resources over HTTP with a per-instance memory cache keyed by URL and conditional
 * requests on ETag.
 */
public class ResourceLoader {

    /**
     * Static, so one client is shared by every loader. It is built lazily in initHttpClient.
     */
    private static volatile v httpClient;

    private Map<String, CachedResource> memoryCache;

    public ResourceLoader() {
        // Synchronized so single get and put calls are atomic. Entries are never removed, and an
        // entry is only replaced by a later put for the same URL.
        memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, CachedResource>());
    }

    public void getResourceAsync(final String url, final CachedResource cache, final ResourceCallback callback) {
        if (TextUtils.isEmpty(url)) {
            notifyError(callback, ErrorCode.AD_RESOURCE_URL_INVALID.code, ErrorCode.AD_RESOURCE_URL_INVALID.message);
            return;
        }
        CachedResource cachedResource = getCachedResource(url);
        // A valid, unexpired memory entry answers the request with no network call.
        if (cachedResource != null && cachedResource.isValid() && !cachedResource.isExpired()) {
            ARMLog.d("KLEVINSDK_web", "getResourceAsync local cache valid");
            notifyCached(cachedResource, callback);
            return;
        }
        final z.a requestBuilder = new z.a().a(url).a();
        // If-None-Match is sent only when the caller's copy is valid and the memory cache also
        // held a valid but expired entry. With an empty memory cache the request is unconditional.
        if (cache != null && cache.isValid() && cachedResource != null && cachedResource.isValid()) {
            requestBuilder.a("If-None-Match", cache.getEtag());
        }
        z request = requestBuilder.c();
        initHttpClient();
        httpClient.a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException ex) {
                ARMLog.e("KLEVINSDK_web", "getResourceAsync failed, error: " + (ex != null ? ex.getMessage() : ""));
                notifyError(callback, ErrorCode.AD_RESOURCE_DOWNLOAD_FAILED.code, ErrorCode.AD_RESOURCE_DOWNLOAD_FAILED.message);
            }

            @Override
            public void onResponse(e call, ac response) throws IOException {
                if (response == null) {
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync response error");
                    notifyError(callback, ErrorCode.AD_RESOURCE_RESPONSE_ERROR.code, ErrorCode.AD_RESOURCE_RESPONSE_ERROR.message);
                    return;
                }
                if (200 == response.c() && response.h() != null) {
                    ARMLog.d("KLEVINSDK_web", "get http resource content");
                    byte[] body = response.h().e();
                    String contentType = HttpUtils.getHeader(response, "content-type");
                    String expectedContentType = (callback != null) ? callback.getContentType() : null;
                    // This is an exact, case-insensitive match. "application/javascript;
                    // charset=utf-8" does not match "application/javascript". A null or empty
                    // expected type always fails.
                    if (!TextUtils.isEmpty(expectedContentType) && expectedContentType.equalsIgnoreCase(contentType)) {
                        String etag = HttpUtils.getHeader(response, "etag");
                        // This decodes with the platform default charset, which is UTF-8 on
                        // Android.
                        String content = new String(body);
                        long contentLength = HttpUtils.getContentLength(response);
                        // A reported length of 0 falls back to the string length, e.g. "abc" gives
                        // size 3.
                        long size = contentLength == 0 ? content.length() : contentLength;
                        final CachedResource resource = new CachedResource(url, content, etag, size);
                        resource.setCreateTime(System.currentTimeMillis());
                        // The entry expires 10 * 60 * 1000 = 600000 ms, or 10 minutes, after
                        // creation.
                        resource.setExpireTime(System.currentTimeMillis() + 10 * 60 * 1000);
                        putCachedResource(url, resource);
                        notifySuccess(resource, callback);
                        return;
                    }
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync error response not match");
                    notifyError(callback, ErrorCode.AD_RESOURCE_RESPONSE_NOT_MATCH.code, ErrorCode.AD_RESOURCE_RESPONSE_NOT_MATCH.message);
                } else if (304 == response.c()) {
                    ARMLog.d("KLEVINSDK_web", "http content not changed");
                    CachedResource resource = new CachedResource(url, cache.getContent(), cache.getEtag(), cache.getSize());
                    resource.setCreateTime(System.currentTimeMillis());
                    resource.setExpireTime(System.currentTimeMillis() + 10 * 60 * 1000);
                    putCachedResource(url, resource);
                    notifyCached(cache, callback);
                } else {
                    ARMLog.e("KLEVINSDK_web", "getResourceAsync failed, status code: " + response.c());
                    notifyError(callback, response.c(), "status code error");
                }
                HttpUtils.close(response);
            }
        });
        // onStart is reported after the request has been handed to the client.
        notifyStart(callback);
    }

    private CachedResource getCachedResource(String url) {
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
     * The first call builds the shared client, and later calls reuse it. If w.a is non-null, its
     * builder is reused. Otherwise a new one is made with 10 s, 10 s and 30 s timeouts.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            v oh;
            v.a builder;
            oh = w.a;
            if (oh != null) {
                builder = oh.B();
            } else {
                builder = new v.a()
                        .a(10, TimeUnit.SECONDS)
                        .c(10, TimeUnit.SECONDS)
                        .b(30, TimeUnit.SECONDS)
                        .a(true);
            }
            // Added on both paths, so every response passes through GzipInterceptor.
            builder.a(new GzipInterceptor());
            httpClient = builder.a();
        }
    }

    /**
     * Asks for gzip and, for a gzip-encoded response, swaps in a body read through j.
     * Content-Encoding is then dropped and the length becomes -1, since the decoded size differs
     * from the bytes received.
     */
    private static final class GzipInterceptor implements t {
        @Override
        public ac a(t.a chain) throws IOException {
            z originalRequest = chain.a();
            z.a requestBuilder = originalRequest.e();
            requestBuilder.a("Accept-Encoding", "gzip");
            ac response = chain.a(requestBuilder.c());
            // The response is rebuilt against the caller's original request, without the added
            // Accept-Encoding header.
            ac.a responseBuilder = response.i().a(originalRequest);
            if ("gzip".equalsIgnoreCase(HttpUtils.getHeader(response, "Content-Encoding"))
                    && com.tencent.klevin.base.f.a.c.e.d(response)) {
                j responseBody = new j(response.h().c());
                responseBuilder.a(response.g().c().b("Content-Encoding").a());
                String contentType = response.a("Content-Type");
                responseBuilder.a(new h(contentType, -1L, l.a(responseBody)));
            }
            return responseBuilder.a();
        }
    }

    public interface ResourceCallback {
        String getContentType();

        void onError(int errorCode, String message);

        void onSuccess(CachedResource resource);

        void onStart();

        void onCached(CachedResource resource);
    }
}
