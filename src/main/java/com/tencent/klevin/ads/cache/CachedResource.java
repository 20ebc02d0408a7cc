package com.tencent.klevin.ads.cache;

import android.text.TextUtils;

/**
 * A text resource fetched over HTTP, with its ETag and the times it was stored and expires.
 */
public class CachedResource {

    private final String url;
    private final String content;
    private final String etag;
    private final long size;
    private long createTime;
    private long expireTime;

    public CachedResource(String url, String content, String etag, long size) {
        this.url = url;
        this.content = content;
        this.etag = etag;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getEtag() {
        return etag;
    }

    public long getSize() {
        return size;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Usable only with content and an ETag to revalidate it by.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(content) && !TextUtils.isEmpty(etag);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }
}
