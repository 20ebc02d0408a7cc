/*
 * Runs the same checks against AndroidWebViewHost and X5WebViewHost. Each host gets one
 * interceptor chain and a recording listener, and then its client is asked to intercept requests
 * and is fed page lifecycle callbacks. The chain serves the creative from a local file and also
 * serves the bridge script; the configured bridge URL points at a port where nothing listens, so
 * the bridge answer comes from a bundled asset. assertPageEvents then checks that each client
 * callback reaches the listener once, in order.
 */
package com.tencent.klevin.base.webview.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.webkit.*;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.cache.*;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.webview.b.InterceptorChain;
import com.tencent.klevin.utils.FileHelper;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.Function;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewHostTest {
    private static final String AD = "https://ad.test/creative.html";
    private Activity activity;
    /**
     * Holds the creative handler first and the bridge handler second, and both hosts share it.
     */
    private InterceptorChain chain = new InterceptorChain();
    private List<String> events = new ArrayList<>();
    private String bridge;

    @Before public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KlevinCore.getInstance().init(activity, null);
        // Binding port 0 and then closing the socket gives a port with no server, so any fetch of
        // the bridge URL fails.
        try (ServerSocket closed = new ServerSocket(0)) {   // nothing serves the bridge
            bridge = "http://127.0.0.1:" + closed.getLocalPort() + "/bridge.js";
        }
        Properties p = new Properties();
        p.setProperty("Klevin_JsBridgeUrl", bridge);
        ConfigManager.getInstance().update(p);
        File creative = new File(activity.getCacheDir(), "creative.html");
        // The creative handler serves this file for the ad's creative URL.
        FileHelper.writeBytes("<p>ad</p>".getBytes(), creative, false);
        AdInfo ad = new AdInfo();
        ad.setCreativeUrl(AD);
        ad.setCreativeLocalFile(creative.getPath());
        chain.addInterceptor(new CreativeResourceHandler(ad));
        chain.addInterceptor(new JsBridgeResourceHandler());
    }

    @Test public void systemHost() throws Exception {
        WebView v = listen(new AndroidWebViewHost(activity)).webView;
        WebViewClient c = v.getWebViewClient();
        // Turns each host's response type into a mime-type and stream pair, or null when nothing
        // intercepts.
        assertIntercepts(u -> { WebResourceResponse r = c.shouldInterceptRequest(v, u);
            return r == null ? null : new Object[]{r.getMimeType(), r.getData()}; });
        c.onPageStarted(v, AD, null);
        c.onPageFinished(v, AD);
        c.onReceivedError(v, -2, "offline", AD);
        c.shouldOverrideUrlLoading(v, AD);
        v.getWebChromeClient().onProgressChanged(v, 50);
        v.getWebChromeClient().onReceivedTitle(v, "ad");
        assertPageEvents();
    }

    @Test public void x5Host() throws Exception {
        com.tencent.smtt.sdk.WebView v = listen(new X5WebViewHost(activity)).webView;
        com.tencent.smtt.sdk.WebViewClient c = v.getWebViewClient();
        assertIntercepts(u -> { com.tencent.smtt.export.external.interfaces.WebResourceResponse r =
                c.shouldInterceptRequest(v, u);
            return r == null ? null : new Object[]{r.getMimeType(), r.getData()}; });
        c.onPageStarted(v, AD, null);
        c.onPageFinished(v, AD);
        c.onReceivedError(v, -2, "offline", AD);
        c.shouldOverrideUrlLoading(v, AD);
        v.getWebChromeClient().onProgressChanged(v, 50);
        v.getWebChromeClient().onReceivedTitle(v, "ad");
        assertPageEvents();
    }

    private void assertIntercepts(Function<String, Object[]> load) throws Exception {
        Object[] creative = load.apply(AD);
        assertEquals("text/html", creative[0]);
        assertEquals("<p>ad</p>", read(creative[1]));
        Object[] js = load.apply(bridge);
        assertEquals("text/javascript", js[0]);
        // With no bridge served or cached, the expected answer is the bundled asset with type
        // text/javascript.
        assertEquals(FileHelper.readAsset(activity, "klevin/js/ad-interact-bridge.umd.js"), read(js[1]));
        // URLs that no handler claims, including data: URLs, are not intercepted.
        assertNull(load.apply("https://ad.test/other.png"));
        assertNull(load.apply("data:text/html,hi"));
        // the bridge is fetched again: let that fail before the next test
        new Handler(Looper.getMainLooper()).post(() -> { });   // idle handlers run after a message
        shadowOf(Looper.getMainLooper()).idle();
        String host = bridge.substring(7, bridge.lastIndexOf('/'));
        for (int i = 0; i < 100 && !ShadowLog.getLogs().stream().anyMatch(
                l -> l.msg.contains("web_download_fail") && l.msg.contains(host)); i++) Thread.sleep(50);
    }

    private void assertPageEvents() {
        assertEquals(Arrays.asList("onPageStarted", "onPageFinished", "onReceivedError", "onUrlLoading",
                "onProgressChanged", "onReceivedTitle"), events);
    }

    private <T extends WebViewHandler> T listen(T host) {
        host.setInterceptor(chain);
        host.setListener((WebViewCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewCallback.class}, (p, m, a) -> {
                    events.add(m.getName());
                    // Boolean callbacks such as shouldOverrideUrlLoading get false, because a null
                    // could not be unboxed.
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        return host;
    }

    private static String read(Object in) throws Exception {
        return new String(((InputStream) in).readAllBytes(), "UTF-8");
    }
}
