/*
 * Exercises WebAdView and the web-view pool under Robolectric by playing the page side of the
 * JavaScript bridge. Messages are posted straight to the registered interface, and the script the
 * view evaluates in reply is read back from the shadow WebView. Every listener and callback given
 * to the view is a dynamic proxy that appends the method name and its arguments to a single calls
 * list, so tests check behaviour by comparing that list as a string. start builds and loads a
 * view, while page, call and event build the bridge's message JSON, each layer wrapped inside the
 * next.
 */
package com.tencent.klevin.ads.widget.webad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.*;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.webview.*;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.webview.a.WebViewCallback;
import com.tencent.klevin.base.webview.x5.X5WebView;
import com.tencent.klevin.utils.*;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebAdViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(app);
    private final AdInfo ad = new AdInfo();
    /**
     * Shared by every proxy from record, in call order; a method called without arguments adds
     * only its name.
     */
    private final List<String> calls = new ArrayList<>();
    private WebAdView view;
    private WebView web;

    @Before public void setUp() {
        KlevinCore.getInstance().init(app, null);
    }

    @Test public void loadsPageAndTimesOut() {
        // The timeout is 1000 ms, and advancing the main looper by that much with no ad_ready
        // fires the timeout callback.
        start(new AdSize(320, 100), 1000);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page is the bundled bridge script inline, then a script tag for the configured
        // bridge URL, then the creative HTML.
        assertEquals("<script>" + AssetUtils.readAsset(app, "klevin/WebViewJavascriptBridge.js") + "</script>\n<script src=\""
                + ConfigManager.getInstance().getJsBridgeUrl() + "\"></script>\n<div id=ad></div>", html);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Expects exactly one recorded call, whose arguments end with code 4002 and the
        // render-timeout message.
        assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).endsWith(", 0, 0, 4002, web ad render timeout]"));
    }

    @Test public void pageEvents() {
        start(new AdSize(1000, 100), 0);
        // With measuring off, the expected calls show ad_ready leading straight to onAdRendered.
        view.setMeasureEnabled(false);
        assertAnswer(event("ad_ready", ""), 0);
        // A second ad_ready adds no second onAdRendered to the expected list.
        event("ad_ready", "");
        // The web view is placed inside a FrameLayout that is the container's first child.
        assertSame(web, ((FrameLayout) container.getChildAt(0)).getChildAt(0));
        assertEquals(DeviceUtils.getScreenWidth(app), web.getLayoutParams().width);   // 1000 dp capped
        // The height is the requested 100 dp converted to pixels.
        assertEquals(DensityUtils.dp2px(app, 100), web.getLayoutParams().height);
        event("ad_impression", "");
        // click_area 3 is passed on as the click argument; the empty para on the next line gives
        // 0.
        event("ad_clicked", "{\"click_area\":3}");
        assertAnswer(event("ad_clicked", "{}"), 0);
        event("ad_close", "");
        // An unknown event type is answered with code 1, while the known types get code 0.
        assertAnswer(event("nope", ""), 1);
        assertAnswer(event("ad_load_failed", ""), 0);
        // ad_load_failed hides the web view and reports code 4001.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("[onAdRendered, onAdImpression, onAdClicked[3], onAdClicked[0], onAdClosed, "
                + "onAdLoadFailed[4001, web ad load failed]]", calls.toString());
    }

    @Test public void measuresHeight() {
        // Height 0, a missing height and height 150: all three render, but only the last one
        // reports a size change.
        for (String para : new String[]{"{\"height\":0}", "{}", "{\"height\":150}"}) {
            // An AdSize height of 0 makes the view send a measure request after ad_ready.
            start(new AdSize(320, 0), 0);
            view.setAdSizeChangeListener((w, h) -> calls.add(w + "x" + h));
            event("ad_ready", "");
            // ad_ready makes the native side call the page's measure handler with the ad width.
            assertTrue(js().contains("{\"handlerName\":\"klevin_measure_ad\",\"data\":{\"width\":320"));
            // Answers that native call as the page would, under id java_cb_1, with code 0 and the
            // height payload.
            page("{\"responseId\":\"java_cb_1\",\"responseData\":{\"code\":0,\"para\":" + para + "}}");
        }
        assertEquals("[onAdRendered, onAdRendered, onAdRendered, 320x150]", calls.toString());
        // Both the web view and its wrapping parent take the measured height of 150.
        assertEquals(150, web.getLayoutParams().height);
        assertEquals(150, ((View) web.getParent()).getLayoutParams().height);
    }

    @Test public void reportAndPerformance() {
        start(new AdSize(320, 100), 0);
        // The report handler logs cmd, code, message and param under the report tag, which the
        // regex checks.
        assertAnswer(call("klevin_report", "{\"cmd\":\"show\",\"code\":2,\"message\":\"m\",\"param\":{\"k\":1}}"), 0);
        assertTrue(ShadowLog.getLogsForTag("KLEVINSDK_Report").get(0).msg
                .matches("WebAd show .* code=2 msg=m extra=\\{\"k\":1\\} .*"));
        // Each key and value in data sets one timing on the ad's web stats.
        assertAnswer(call("klevin_performance", "{\"data\":[{\"key\":\"h5_klevin_firstScreenTiming\",\"value\":120},"
                + "{\"key\":\"h5_klevin_domParse\",\"value\":30}]}"), 0);
        assertEquals(120, ad.getAdStat().getWebAdStat().getFirstScreenTiming());
        assertEquals(30, ad.getAdStat().getWebAdStat().getDomParseTiming());
    }

    @Test public void eachPageGetsTheBridgeAndTheListenerAnswersFileChoosers() {
        start(new AdSize(320, 100), 0);
        String bridge = AssetUtils.readAsset(app, "klevin/WebViewJavascriptBridge.js");
        // Progress 90 makes the view evaluate the bundled bridge script on the page.
        web.getWebChromeClient().onProgressChanged(web, 90);
        assertEquals(bridge, js());
        // The impression's reply replaces the last evaluated script, so the next equality proves
        // the bridge was injected again.
        event("ad_impression", "");
        // Starting a new page lets the bridge be evaluated again at progress 90.
        web.getWebViewClient().onPageStarted(web, "https://ad.test/next.html", null);
        web.getWebChromeClient().onProgressChanged(web, 90);
        assertEquals(bridge, js());

        // A separate view from the manager with a recording callback; its chrome client must
        // return true for the file chooser.
        AdWebView a = WebViewManager.getInstance().getWebView(app);
        a.setWebViewCallback(record(WebViewCallback.class));
        assertTrue(((WebView) a.getView()).getWebChromeClient().onShowFileChooser((WebView) a.getView(), null,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[0]; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
                }));
    }

    @Test public void pool() {
        WebViewManager m = WebViewManager.getInstance();
        AdWebView a = m.getWebView(app), b = m.getWebView(app);   // pooling off
        container.addView(a.getView());
        // Releasing a detaches it from its parent and destroys it, and b is left untouched.
        m.releaseWebView(a);
        assertTrue(a != b && a.getView().getParent() == null && destroyed(a) && !destroyed(b));
        // With the system web view turned off, the manager hands out X5WebView instances.
        setting("Klevin_UseSystemWebView", "false");
        assertTrue(m.getWebView(app).getView() instanceof X5WebView);
        setting("Klevin_UseSystemWebView", "true");
        setting("Klevin_WebViewPool", "true");
        // Re-init with pooling on. The pool fills from idle handlers, so idle() runs before each
        // take.
        m.init(app);
        idle();
        a = m.getWebView(app);
        idle();
        b = m.getWebView(app);
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("KLEVINSDK_WebViewPool").forEach(l -> logs.add(l.msg));
        // Both views appear in the pool's creation log, and neither one was created on the calling
        // thread.
        assertTrue(logs.contains("createNewWebView add webview: " + a) && logs.contains("createNewWebView add webview: " + b));
        assertFalse(a == b || logs.contains("create new webview on current thread"));
        start(new AdSize(320, 100), 0);
        // destroy empties the container, loads about:blank and destroys the web view.
        view.destroy();
        assertEquals(0, container.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled() && "about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        setting("Klevin_WebViewPool", "false");
        // Turning pooling off and re-initialising must leave both views that were handed out
        // destroyed.
        m.init(app);
        idle();
        assertTrue(destroyed(a) && destroyed(b));
    }

    /**
     * Builds a view into container with recording proxies. startRender must succeed before loadAd,
     * and web is read only after that.
     */
    private void start(AdSize size, long timeout) {
        view = new WebAdView(app, container, ad, size, "<div id=ad></div>");
        view.setCallback(record(AdViewListener.Callbacks.class));
        view.setEventListener(record(RenderTimingListener.class));
        view.setTimeout(timeout);
        assertTrue(view.startRender());
        view.loadAd();
        web = (WebView) view.getView();
    }

    private <T> T record(Class<T> type) {
        // Each invocation appends its method name and arguments to calls.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)))));
    }

    private String event(String type, String para) {
        // An empty para leaves the key out, so event("ad_close", "") sends {"type":"ad_close"}.
        return call("klevin_events", "{\"type\":\"" + type + (para.isEmpty() ? "\"}" : "\",\"para\":" + para + "}"));
    }

    private String call(String handler, String data) {
        // Wraps data with the fixed callbackId js_cb, which assertAnswer looks for in the reply.
        return page("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js_cb\"}");
    }

    /** What the page side sends, through the interface the page reaches; returns the last script the page got. */
    private String page(String message) {
        ((JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.INTERFACE_NAME)).postMessage(message);
        // Idling the main looper lets the reply be evaluated before js() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return js();
    }

    private String js() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static void assertAnswer(String js, int code) {
        // Checks that the native reply to the js_cb call starts with the given code.
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"js_cb\",\"responseData\":{\"code\":" + code + ","));
    }

    private static boolean destroyed(AdWebView v) {
        return shadowOf((WebView) v.getView()).wasDestroyCalled();
    }

    /**
     * Updates a single config key through a Properties object holding one entry.
     */
    private static void setting(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        ConfigManager.getInstance().update(p);
    }

    private static void idle() {   // idle handlers run once a message is posted
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
