/*
 * Drives the bridge-script preload against a local MockWebServer as one ordered scenario: two
 * failed fetches, a gzip success, a skip while the cache is fresh, a revalidation with 304 after
 * expiry, and finally the resource handler serving the kept copy. Each step depends on what the
 * previous one left, because the manager is a shared singleton and the server counts requests
 * across the whole test. Background fetches are awaited by polling Robolectric's log for the
 * reported event, and the cache's age is moved forward with the shadowed system clock.
 */
package com.tencent.klevin.ads.cache;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.utils.FileHelper;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Properties;

import okhttp3.mockwebserver.*;
import okio.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.klevin.ads.cache")   // its clock is the test's
public class JsBridgeCacheTest {
    private static final String JS = "window.bridge = 1;";
    /**
     * Each test instance gets a new server, and tearDown shuts it down so its port is released.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The singleton keeps its cached bridge between steps, so each assertion sees what the earlier
     * preloads left.
     */
    private final JsBridgeManager manager = JsBridgeManager.getInstance();
    private String url;

    @After public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test public void preloadKeepsRevalidatesAndRejects() throws Exception {
        // The cache file checked later lies under the core's cache dir, so the core is initialised
        // before anything else.
        KlevinCore.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // Port 0 lets the server choose a free port, and the URL is built from that port
        // afterwards.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort() + "/bridge.js";
        Properties p = new Properties();
        // Pointing the bridge URL setting at the mock server makes preloadJsBridge fetch from it.
        p.setProperty("Klevin_JsBridgeUrl", url);
        ConfigManager.getInstance().update(p);

        // a wrong content type or a bad status is an error and keeps nothing
        server.enqueue(js(new MockResponse().setBody(JS)).setHeader("Content-Type", "text/html"));
        // The first response has the right body but a text/html type, and the second is a 500.
        // Each preload consumes one response and must log one more failure, hence the running
        // count i.
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 1; i <= 2; i++) {
            preload();
            waitFor("web_download_fail", i);
        }
        // After both failures, either nothing is cached or the cached entry belongs to another
        // URL.
        assertTrue(manager.getJsBridgeInfo() == null || !url.equals(manager.getJsBridgeInfo().getUrl()));

        // a gzip 200 is decoded, kept in memory and file, and reported; a preload meanwhile is skipped
        Buffer gzip = new Buffer();
        // Closing the sink writes the gzip trailer into the buffer, so the body is complete before
        // it is enqueued.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzip))) {
            sink.writeUtf8(JS);
        }
        server.enqueue(js(new MockResponse().setBody(gzip)).setHeader("Content-Encoding", "gzip")
                .setHeadersDelay(300, MILLISECONDS));
        manager.preloadJsBridge();
        preload();
        waitFor("web_download_success", 1);
        // Two failed requests plus one gzip fetch make three, which shows the overlapping preload
        // sent nothing.
        assertEquals(3, server.getRequestCount());
        assertEquals(JS, manager.getJsBridgeInfo().getContent());
        // The size is the decoded script's length, not the length of the gzip body.
        assertEquals(JS.length(), manager.getJsBridgeInfo().getSize());
        java.io.File file = new java.io.File(KlevinCore.getInstance().getCacheDir(), "template/.jsbridge.json");
        assertTrue(FileHelper.readString(file).contains(JS));

        // within 10 minutes the copy in memory answers
        preload();
        // The count is unchanged because the fresh copy in memory answered without a request.
        assertEquals(3, server.getRequestCount());

        // once expired it is asked for with If-None-Match, and a 304 keeps it
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        server.enqueue(new MockResponse().setResponseCode(304));
        preload();
        // The three earlier requests are drained so that the next takeRequest returns the
        // revalidation request.
        for (int i = 0; i < 3; i++) server.takeRequest();
        // v1 is the ETag that js() put on the gzip response.
        assertEquals("v1", server.takeRequest(5, SECONDS).getHeader("If-None-Match"));
        waitForLog("http content not changed");
        preload();
        // Only the revalidation was added. The 304 refreshed the entry, so the next preload is
        // answered from memory again.
        assertEquals(4, server.getRequestCount());

        // the page's request for the bridge URL gets the kept copy
        assertEquals(JS, new String(new JsBridgeResourceHandler().intercept(url).getData().readAllBytes()));
    }

    /**
     * Sets the JavaScript content type and a fixed ETag. Callers can override Content-Type
     * afterwards, as the first failing response does.
     */
    private static MockResponse js(MockResponse r) {
        return r.setHeader("Content-Type", "application/javascript").setHeader("ETag", "v1");
    }

    private void preload() {
        manager.preloadJsBridge();
        new Handler(Looper.getMainLooper()).post(() -> { });   // the queue runs idle handlers after a message
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String event, int count) throws Exception {
        String host = url.substring(7, url.lastIndexOf('/'));
        waitUntil(() -> ShadowLog.getLogs().stream()
                .filter(l -> l.msg.contains(event) && l.msg.contains(host)).count() >= count);
    }

    private void waitForLog(String text) throws Exception {
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text)));
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }
}
