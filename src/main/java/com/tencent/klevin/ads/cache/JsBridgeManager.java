/*
 * Keeps one cached copy of a JS bridge script: it downloads the script from the configured URL and
 * saves it as JSON in the cache folder. preloadJsBridge starts a fetch, waiting for main-looper
 * idle time when called on the main thread. fetchJsBridge gives the last known copy to
 * ResourceLoader so the loader can revalidate it by ETag. PreloadCallback then stores a successful
 * download in memory and on disk, and reports start, failure and success. getJsBridgeInfo reads
 * the in-memory copy first and falls back to the saved file. The loading flag blocks a second
 * fetch while one is pending; each terminal callback clears it.
 */
package com.tencent.klevin.ads.cache;

import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.report.Reporter;
import com.tencent.klevin.utils.FileHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeManager {

    /**
     * Last saved script. Only saveJsBridgeInfo sets it, and getJsBridgeInfo reads it under the
     * instance lock.
     */
    private JsBridgeInfo jsBridgeInfo;

    /**
     * True from the start of a fetch until its result callback. It is volatile because the
     * loader's network callbacks may clear it from another thread.
     */
    private volatile boolean loading = false;

    /**
     * One loader for the singleton, so its in-memory cache lasts as long as the manager.
     */
    private ResourceLoader resourceLoader;

    private JsBridgeManager() {
        resourceLoader = new ResourceLoader();
    }

    public static JsBridgeManager getInstance() {
        return InstanceHolder.instance;
    }

    public void preloadJsBridge() {
        // The URL is captured here; the idle handler fetches this value even though its log line
        // reads the config again.
        final String url = ConfigManager.getInstance().getJsBridgeUrl();
        if (TextUtils.isEmpty(url)) return;

        ARMLog.d("KLEVINSDK_web", "preloadJsBridge");
        // On the main thread, defer the download until the message queue is idle
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    ARMLog.d("KLEVINSDK_web", "preloadJsBridge start, url: " + ConfigManager.getInstance().getJsBridgeUrl());
                    fetchJsBridge(url, null);
                    // Returning false removes the idle handler, so each preload call fetches once.
                    return false;
                }
            });
        } else {
            fetchJsBridge(url, null);
        }
    }

    private void fetchJsBridge(String url, final PreloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onSkipped();
            }
            return;
        }

        // While a fetch is pending, the listener gets onSkipped, just as it does for an empty URL.
        if (loading) {
            if (listener != null) {
                listener.onSkipped();
            }
            return;
        }

        loading = true;
        // Passes the current copy, from memory or disk, so ResourceLoader can send its ETag as
        // If-None-Match. It is null when nothing has been cached yet.
        CachedResource cachedResource = toCachedResource(getJsBridgeInfo());
        resourceLoader.getResourceAsync(url, cachedResource, new PreloadCallback(url, listener));
    }


    /**
     * Returns cacheDir/template/.jsbridge.json and creates the template folder if needed. Returns
     * null when the core has no cache dir.
     */
    private File getJsBridgeFile() {
        File jsBridgeFile = null;
        File klevinCacheFolder = KlevinCore.getInstance().getCacheDir();
        if (klevinCacheFolder != null) {
            File folder = new File(klevinCacheFolder, "template");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            jsBridgeFile = new File(folder, ".jsbridge.json");
        }
        return jsBridgeFile;
    }

    /**
     * Rejects a script with empty content or an empty ETag, so a download without an etag header
     * is never saved. When both are present, the in-memory copy is replaced before the file write,
     * so memory is updated even if the write fails.
     */
    private synchronized boolean saveJsBridgeInfo(JsBridgeInfo jsBridgeInfo, File file) {
        boolean success = false;
        if (jsBridgeInfo == null || file == null) return false;
        if (TextUtils.isEmpty(jsBridgeInfo.content)) return false;
        if (TextUtils.isEmpty(jsBridgeInfo.etag)) return false;
        this.jsBridgeInfo = jsBridgeInfo;
        JSONObject json = toJson(jsBridgeInfo);
        if (json != null) {
            success = FileHelper.writeBytes(json.toString().getBytes(), file, false);
        }
        return success;
    }

    /**
     * Missing keys become empty strings or 0 through the opt getters. Malformed JSON is logged and
     * gives null.
     */
    private JsBridgeInfo parseJsBridgeInfo(String content) {
        JsBridgeInfo jsBridgeInfo = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                String url = json.optString("url");
                String scriptContent = json.optString("content");
                String etag = json.optString("etag");
                long size = json.optLong("size");
                jsBridgeInfo = new JsBridgeInfo(url, scriptContent, etag, size);
            } catch (JSONException e) {
                e.printStackTrace();
                ARMLog.w("KLEVINSDK_web", "parseJsBridgeInfoJson failed, JSONException: " + ((e != null) ? e.getMessage() : ""));
            }
        }
        return jsBridgeInfo;
    }

    /**
     * Writes the same four keys that parseJsBridgeInfo reads. If a put fails, the partly filled
     * object is still returned.
     */
    private JSONObject toJson(JsBridgeInfo jsBridgeInfo) {
        if (jsBridgeInfo == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("url", jsBridgeInfo.url);
            json.put("content", jsBridgeInfo.getContent());
            json.put("etag", jsBridgeInfo.etag);
            json.put("size", jsBridgeInfo.size);
        } catch (JSONException e) {
            e.printStackTrace();
            ARMLog.w("KLEVINSDK_web", "convertJsBridgeInfo2Json failed, JSONException: " + ((e != null) ? e.getMessage() : ""));
        }
        return json;
    }

    /**
     * Prefers the in-memory copy when it has content. Otherwise it re-reads and parses the disk
     * file on every call without keeping the result in memory. Returns null when neither source is
     * available.
     */
    public synchronized JsBridgeInfo getJsBridgeInfo() {
        JsBridgeInfo jsBridgeInfo = null;
        if (this.jsBridgeInfo != null && this.jsBridgeInfo.hasContent()) {
            jsBridgeInfo = this.jsBridgeInfo;
        } else {
            File jsBridgeFile = getJsBridgeFile();
            if (jsBridgeFile != null && jsBridgeFile.exists()) {
                String content = FileHelper.readString(jsBridgeFile);
                jsBridgeInfo = parseJsBridgeInfo(content);
            }
        }
        return jsBridgeInfo;
    }

    /**
     * Connects ResourceLoader events for one fetch of url to the listener, the disk copy and
     * Reporter.
     */
    private class PreloadCallback implements ResourceLoader.ResourceCallback {

        private String url;

        private PreloadListener listener;

        private long startTime = 0L;

        private PreloadCallback(String url, PreloadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public String getContentType() {
            // ResourceLoader accepts a 200 response only if its content-type equals this string,
            // ignoring case. A server sending text/javascript, or this type with a charset suffix,
            // is treated as a mismatch error.
            return "application/javascript";
        }

        @Override
        public void onStart() {
            // The start time feeds the cost reported on success. onStart does not arrive on a
            // memory-cache hit or an empty URL, because those return before any request is made.
            startTime = System.currentTimeMillis();
            Reporter.report("WebDownload", "", "web_download_request", 0, "", buildMaterialJson(), 0, "", "start", null, 0);
        }

        @Override
        public void onError(int errorCode, String message) {
            loading = false;
            if (listener != null) {
                listener.onSkipped();
            }
            Reporter.report("WebDownload", "", "web_download_fail", errorCode, message, buildMaterialJson(), 0, "", "error", null, 0);
        }

        @Override
        public void onSuccess(CachedResource resource) {
            loading = false;
            // Milliseconds since onStart, narrowed to int for the report.
            int costTime = (int) (System.currentTimeMillis() - startTime);
            // The listener gets the script before it is saved, so a failed save does not hold it
            // back.
            if (listener != null && resource.getContent() != null) {
                listener.onReady(resource.getContent());
            }
            JsBridgeInfo jsBridgeInfo = toJsBridgeInfo(resource);
            File jsBridgeFile = getJsBridgeFile();
            // Returns false and leaves the saved copy unchanged when the response had no content
            // or no ETag.
            boolean success = saveJsBridgeInfo(jsBridgeInfo, jsBridgeFile);
            if (!success) {
                ARMLog.d("KLEVINSDK_web", "cache js bridge failed");
            }
            JSONObject extraInfo = new JSONObject();
            try {
                extraInfo.put("material_url", url);
                extraInfo.put("material_size", resource.getSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Reporter.report("WebDownload", "", "web_download_success", 0, "", extraInfo.toString(), 0, "", "success", null, costTime);
        }

        @Override
        public void onCached(CachedResource resource) {
            // A hit from memory or a 304 is handed to the listener but is not saved again or
            // reported.
            loading = false;
            if (listener != null) {
                listener.onReady(resource.getContent());
            }
        }

        private String buildMaterialJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("material_url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public interface PreloadListener {
        void onSkipped();

        void onReady(String scriptContent);
    }

    /**
     * Holder idiom: the JVM creates the instance once, lazily, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final JsBridgeManager instance = new JsBridgeManager();
    }

    /**
     * Copies field by field into the loader's type. Null stays null, so the loader then sends no
     * conditional header.
     */
    private static CachedResource toCachedResource(JsBridgeInfo jsBridgeInfo) {
        if (jsBridgeInfo == null) return null;
        return new CachedResource(jsBridgeInfo.getUrl(), jsBridgeInfo.getContent(), jsBridgeInfo.getEtag(), jsBridgeInfo.getSize());
    }

    private static JsBridgeInfo toJsBridgeInfo(CachedResource cachedResource) {
        if (cachedResource == null) return null;
        return new JsBridgeInfo(cachedResource.getUrl(), cachedResource.getContent(), cachedResource.getEtag(), cachedResource.getSize());
    }

    /**
     * Value holder for url, script content, ETag and size. Size is the server-reported length, or
     * the string length when that was 0.
     */
    public static final class JsBridgeInfo {

        private String url;

        private String content;

        private String etag;

        private long size;

        private JsBridgeInfo(String url, String content, String etag, long size) {
            this.url = url;
            this.content = content;
            this.etag = etag;
            this.size = size;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        private String getEtag() {
            return etag;
        }

        public long getSize() {
            return size;
        }

        public boolean hasContent() {
            return !TextUtils.isEmpty(content);
        }
    }
}
