/*
 * Shows an HTML ad inside a FrameLayout that it adds to the given container, using a web view
 * taken from WebViewManager. Callers construct it, set the template, callbacks and timeout, then
 * call startRender to get the web view and register the bridge handlers. loadAd then loads the
 * built HTML and starts the render timer. After that, page events drive the flow: "ad_ready"
 * attaches and sizes the web view and starts a JavaScript height measurement, whose result resizes
 * the view and notifies the size listener. destroy detaches the views, drops pending main-thread
 * tasks and hands the web view back to WebViewManager.
 */
package com.tencent.klevin.ads.widget.webad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.klevin.ads.ad.AdSize;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.cache.CreativeResourceHandler;
import com.tencent.klevin.ads.cache.JsBridgeResourceHandler;
import com.tencent.klevin.ads.error.ErrorCode;
import com.tencent.klevin.ads.stat.WebAdStat;
import com.tencent.klevin.ads.widget.webview.AdEvent;
import com.tencent.klevin.ads.widget.webview.AdWebView;
import com.tencent.klevin.ads.widget.webview.AdEventHandler;
import com.tencent.klevin.ads.widget.webview.RenderTimeoutTimer;
import com.tencent.klevin.ads.widget.webview.RenderTimingListener;
import com.tencent.klevin.ads.widget.webview.WebViewContainer;
import com.tencent.klevin.ads.widget.webview.WebViewManager;
import com.tencent.klevin.ads.widget.webview.jsbridge.WebInitHandler;
import com.tencent.klevin.ads.widget.jsbridge.WebPerformanceHandler;
import com.tencent.klevin.ads.widget.jsbridge.WebReportHandler;
import com.tencent.klevin.ads.widget.jsbridge.WebViewEventsHandler;
import com.tencent.klevin.ads.widget.webview.jscallback.JsCallbackHandler;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.base.webview.b.InterceptorChain;
import com.tencent.klevin.utils.AssetUtils;
import com.tencent.klevin.utils.DensityUtils;
import com.tencent.klevin.utils.DeviceUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAdView implements AdEventHandler, WebPerformanceHandler.PerformanceListener,
        RenderTimingListener, AdViewListener, KlevinWebView.ViewCallback {

    private Context context;
    private ViewGroup container;
    /**
     * Null until initWebView gets a web view, and null again after destroy.
     */
    private AdWebView webViewContainer;
    private FrameLayout frameLayout;
    private String template;
    private AdSize adSize;
    private AdInfo adInfo;
    /**
     * Makes destroy run its teardown only once.
     */
    private volatile boolean destroyed = false;
    /**
     * Created in loadAd only when timeout is positive; stopped on success, reset on failure and
     * cancelled in destroy.
     */
    private RenderTimeoutTimer timer;
    private long timeout;
    private Callbacks adCallback;
    /**
     * When false, both the measurement request and its result are ignored.
     */
    private volatile boolean measureEnabled = true;
    /**
     * onAdReady acts only while renderSuccess and renderFailed are both false, so the first
     * outcome wins.
     */
    private volatile boolean renderSuccess;
    private volatile boolean renderFailed;
    private volatile boolean rendering = false;
    /**
     * Ensures the HTML is loaded at most once.
     */
    private volatile boolean loadStarted;
    /**
     * Pixel sizes written by calculateSize; either can be MATCH_PARENT (-1).
     */
    private int adWidth;
    private int adHeight;
    /**
     * Last known web view width in px; measurement runs only while it is positive, and a change
     * seen in onLayout triggers a new measurement.
     */
    private int webViewWidth;
    private RenderTimingListener eventListener;

    /**
     * Runs measurements and their results on the main thread; destroy clears its queue and then
     * sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable measureTask = new Runnable() {
        @Override
        public void run() {
            measureHtmlAd();
        }
    };

    public WebAdView(Context context, ViewGroup container, AdInfo adInfo,
                     AdSize adSize, String template) {
        this.context = context;
        this.container = container;
        this.adInfo = adInfo;
        this.adSize = adSize;
        this.template = template;
        frameLayout = new FrameLayout(context);
        // With a positive width and height the frame gets that size converted from dp to px;
        // otherwise it fills the container.
        if (adSize != null && adSize.getWidth() > 0 && adSize.getHeight() > 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    DensityUtils.dp2px(context, adSize.getWidth()),
                    DensityUtils.dp2px(context, adSize.getHeight()));
            container.addView(frameLayout, layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(frameLayout, layoutParams);
        }
    }

    /**
     * Returns false when no web view was obtained, in which case loadAd does nothing.
     */
    public boolean startRender() {
        return initWebView();
    }

    @Override
    public void setTemplate(String template) {
        this.template = template;
    }

    @Override
    public void setCallback(Callbacks callback) {
        this.adCallback = callback;
    }

    @Override
    public void setTimeout(long timeoutMs) {
        this.timeout = timeoutMs;
    }

    @Override
    public void setEventListener(RenderTimingListener listener) {
        this.eventListener = listener;
    }

    public void setAdSizeChangeListener(AdSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setMeasureEnabled(boolean enabled) {
        this.measureEnabled = enabled;
    }

    private boolean initWebView() {
        // Resource requests pass the creative handler first, then the bridge resource handler.
        InterceptorChain interceptor = new InterceptorChain();
        interceptor.addInterceptor(new CreativeResourceHandler(adInfo));
        interceptor.addInterceptor(new JsBridgeResourceHandler());
        adInfo.getAdStat().getWebAdStat().setWebViewInitStart(System.currentTimeMillis());
        webViewContainer = WebViewManager.getInstance().getWebView(context);
        if (webViewContainer != null) {
            // Removes any handler already registered under the events name before binding a new
            // one to this view.
            webViewContainer.getBridge().removeHandler(WebViewEventsHandler.getEventsName());
            webViewContainer.getBridge().register(
                    WebViewEventsHandler.getEventsName(), new WebViewEventsHandler(this));
            webViewContainer.setViewCallback(this);
            webViewContainer.getWebSettings().setJavaScriptEnabled(true);
            webViewContainer.setInterceptorChain(interceptor);
            // The init end time is recorded only when a web view was obtained.
            adInfo.getAdStat().getWebAdStat().setWebViewInitEnd(System.currentTimeMillis());
            // The current screen orientation is passed to the init handler.
            int orientation = context.getResources().getConfiguration().orientation;
            webViewContainer.getBridge().register(
                    "klevin_init",
                    new WebInitHandler(true, true, orientation));
            webViewContainer.getBridge().register(
                    "klevin_report",
                    new WebReportHandler(adInfo));
            webViewContainer.getBridge().register(
                    "klevin_performance",
                    new WebPerformanceHandler(adInfo, this));
            return true;
        }
        return false;
    }

    @Override
    public void onLayout() {
        if (webViewContainer != null && webViewContainer.getView() != null) {
            View webView = webViewContainer.getView();
            int width = webView.getMeasuredWidth();
            ARMLog.d("KLEVINSDK_WebAdView",
                    "onLayout, getMeasuredWidth = " + width + ", getMeasuredHeight = "
                            + webView.getMeasuredHeight() + ", webview width: " + webViewWidth);
            ARMLog.d("KLEVINSDK_WebAdView",
                    "onLayout, getWidth = " + webView.getWidth() + ", getHeight = " + webView.getHeight());
            // The content height depends on the width, so a new width asks the page to measure
            // again. Example: when adWidth is MATCH_PARENT, renderAd sets webViewWidth to -1, so
            // the first real measured width always differs and starts a measurement.
            if (width != webViewWidth) {
                webViewWidth = width;
                callJsMeasureHeight();
            }
            // Sizes that are MATCH_PARENT are never pushed to the frame from here; updateSize also
            // skips sizes it has already applied.
            if (adWidth > 0 && adHeight > 0) {
                updateSize(adWidth, adHeight);
            }
        }
    }

    /**
     * Returns true for the five known types and false for any other. WebViewEventsHandler turns
     * that into reply code 0 or 1.
     */
    @Override
    public boolean handleEvent(AdEvent event, JSONObject resultObj) {
        switch (event.getType()) {
            case "ad_ready":
                onAdReady();
                return true;
            case "ad_load_failed":
                // Any failure reported by the page maps to the same fixed error code, whatever its
                // params hold.
                onAdLoadFailed(ErrorCode.AD_WEB_LOAD_FAILED.code, ErrorCode.AD_WEB_LOAD_FAILED.message);
                return true;
            case "ad_impression":
                notifyImpression();
                return true;
            case "ad_clicked":
                notifyClicked(event.getParams());
                return true;
            case "ad_close":
                notifyClosed();
                return true;
            default:
                ARMLog.d("KLEVINSDK_WebAdView", "unknown events: " + event.getType());
                break;
        }
        return false;
    }

    private void notifySizeChanged(int width, int height) {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    private void onAdReady() {
        if (!renderSuccess && !renderFailed) {
            adInfo.getAdStat().getWebAdStat().setRenderEnd(System.currentTimeMillis());
            // renderSuccess must be set before callJsMeasureHeight, which returns early while it
            // is false. renderAd must run first as well, because it sets the webViewWidth that the
            // measurement needs.
            renderSuccess = true;
            renderAd();
            callJsMeasureHeight();
            notifyAdRendered();
            if (timer != null) {
                timer.stop();
            }
        }
    }

    /**
     * A null adSize becomes (-1, -1), so both sides end up as MATCH_PARENT.
     */
    private void renderAd() {
        if (adSize != null) {
            calculateSize(adSize);
        } else {
            calculateSize(new AdSize(-1.0F, -1.0F));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
        ARMLog.d("KLEVINSDK_WebAdView", "WebAdView renderSuccess, size: " + adWidth + " x " + adHeight);
        // The web view is attached only here, so it happens once, on the first "ad_ready" that
        // arrives before any failure.
        frameLayout.addView(webViewContainer.getView(), layoutParams);
        adInfo.getAdStat().getWebAdStat().setViewAttached(System.currentTimeMillis());
        webViewWidth = adWidth;
    }

    /**
     * Keeps the configured width and swaps in the measured height in dp, which is then clamped to
     * the screen by calculateSize. Example: adSize 320 x 0 and a measured height of 180 give
     * adHeight = dp2px(180), unless that is taller than the screen. The layout is changed only
     * when that height differs from the current one.
     */
    private void adjustHeightToContent(float height) {
        if (webViewContainer != null && webViewContainer.getView() != null && adSize != null) {
            ViewGroup.LayoutParams layoutParams = webViewContainer.getView().getLayoutParams();
            if (layoutParams != null) {
                ARMLog.d("KLEVINSDK_WebAdView", "adjustViewToAutoHeight adHeight: " + height + ", width: " + adSize.getWidth() + ", height: " + adSize.getHeight());
                calculateSize(new AdSize(adSize.getWidth(), height));
                if (layoutParams.height != adHeight) {
                    layoutParams.height = adHeight;
                    webViewContainer.getView().setLayoutParams(layoutParams);
                    updateSize(adWidth, adHeight);
                }
            }
        }
    }

    /**
     * lastWidth and lastHeight start at 0, so a first call with (0, 0) does nothing.
     */
    private void updateSize(int width, int height) {
        if (width != lastWidth || height != lastHeight) {
            applyLayoutSize(width, height);
            notifySizeChanged(width, height);
            lastWidth = width;
            lastHeight = height;
        }
    }

    private int lastWidth;
    private int lastHeight;
    private AdSizeChangeListener sizeListener;

    /**
     * Does nothing once destroy has set frameLayout to null; creates new params when the frame has
     * none.
     */
    private void applyLayoutSize(int width, int height) {
        if (frameLayout != null) {
            ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            } else {
                params = new ViewGroup.LayoutParams(width, height);
            }
            frameLayout.setLayoutParams(params);
        }
    }

    /**
     * A width or height of 0 or less becomes MATCH_PARENT. Other values are converted from dp to
     * px and capped at the screen size. MATCH_PARENT is -1, so it is never capped. Example: 0 x
     * 250 gives adWidth -1 and adHeight of 250 dp in px, or the screen height if that is smaller.
     */
    private void calculateSize(AdSize size) {
        if (size != null) {
            if (size.getWidth() <= 0) {
                ARMLog.d("KLEVINSDK_WebAdView", "calculateAdSizeInPixel adsize.width < 0");
            }
            if (size.getHeight() <= 0) {
                ARMLog.d("KLEVINSDK_WebAdView", "calculateAdSizeInPixel adsize.height < 0");
            }
            adWidth = size.getWidth() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : DensityUtils.dp2px(context.getApplicationContext(), size.getWidth());
            adHeight = size.getHeight() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : DensityUtils.dp2px(context.getApplicationContext(), size.getHeight());
            int maxWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
            int maxHeight = DeviceUtils.getScreenHeight(context.getApplicationContext());
            if (adWidth > maxWidth) {
                adWidth = maxWidth;
            }
            if (adHeight > maxHeight) {
                adHeight = maxHeight;
            }
        }
    }

    private void callJsMeasureHeight() {
        if (!measureEnabled) {
            return;
        }
        ARMLog.d("KLEVINSDK_WebAdView", "callJsMeasureHeight, renderSuccess: " + renderSuccess + ", width: " + webViewWidth);
        if (!renderSuccess) {
            return;
        }
        // The task is posted rather than run directly, so the request always reaches the page from
        // the main thread.
        if (webViewWidth > 0) {
            mainHandler.post(measureTask);
        }
    }

    private void measureHtmlAd() {
        if (webViewContainer != null) {
            ARMLog.d("KLEVINSDK_WebAdView", "measureHtmlAd");
            JSONObject params = new JSONObject();
            if (webViewContainer.getView() != null) {
                try {
                    // The width sent to the page is in dp: the configured width, or else the
                    // measured px width converted to dp. If the view is null, the params stay
                    // empty.
                    if (adSize != null) {
                        params.put("width", adSize.getWidth());
                    } else {
                        int width = webViewContainer.getView().getMeasuredWidth();
                        params.put("width", DensityUtils.px2dp(context, width));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            webViewContainer.getBridge().callJs("klevin_measure_ad",
                    params, new JsCallbackHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                // optDouble gives NaN when "height" is missing or not a number, so
                                // such a reply is only logged.
                                final double height = jsonObject.optDouble("height");
                                if (Double.isNaN(height)) {
                                    ARMLog.e("KLEVINSDK_WebAdView", "measure ad failed, height not a double");
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAdMeasured((float) height);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ARMLog.e("KLEVINSDK_WebAdView", "measure ad failed");
                        }
                    });
        }
    }

    private void onAdMeasured(float height) {
        // Heights of 0 or less are ignored, and so is every result while measurement is disabled.
        if (height <= 0 || !measureEnabled) {
            return;
        }
        ARMLog.d("KLEVINSDK_WebAdView", "onAdMeasured height: " + height + ", adSize: " + adSize);
        // Without a configured size, the measured height in dp is converted to px and compared
        // with the view's current height. When they differ, the view keeps its current px width
        // and gets the new height, which calculateSize caps at the screen height.
        if (adSize == null) {
            if (webViewContainer != null && webViewContainer.getView() != null && container != null) {
                View adView = webViewContainer.getView();
                int newHeight = DensityUtils.dp2px(context.getApplicationContext(), height);
                ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                int origWidth = adView.getWidth();
                int origHeight = adView.getHeight();
                ARMLog.d("KLEVINSDK_WebAdView", "onAdMeasured originHeight: " + origHeight + ", newHeight: " + newHeight);
                if (origHeight != newHeight) {
                    calculateSize(new AdSize(
                            DensityUtils.px2dp(context.getApplicationContext(), origWidth), height));
                    layoutParams.width = origWidth;
                    layoutParams.height = adHeight;
                    ARMLog.d("KLEVINSDK_WebAdView",
                            "onAdMeasured newSize: " + adWidth + "x" + adHeight);
                    adView.setLayoutParams(layoutParams);
                    updateSize(adWidth, adHeight);
                }
            }
        } else {
            // With a configured size, adjustHeightToContent keeps that width and applies the
            // measured height.
            adjustHeightToContent(height);
        }
    }

    @Override
    public void loadAd() {
        // Runs only after a successful startRender and only once.
        if (!loadStarted && webViewContainer != null) {
            webViewContainer.loadDataWithBaseURL("", buildHtml(), "text/html", "UTF-8", null);
            ARMLog.d("KLEVINSDK_WebAdView", "webview load data");
            adInfo.getAdStat().getWebAdStat().setLoadStart(System.currentTimeMillis());
            loadStarted = true;
            if (timeout > 0) {
                // The timer receives this object and the timeout; it is started only after the
                // load begins.
                timer = new RenderTimeoutTimer(this, timeout);
                timer.start();
            }
        }
    }

    private String buildHtml() {
        StringBuilder builder = new StringBuilder();
        // Order matters: the bridge script from assets is inlined first if it can be read, then
        // the configured bridge URL is added as a script tag, and the template comes last.
        String js = AssetUtils.readAsset(context, "klevin/WebViewJavascriptBridge.js");
        if (!TextUtils.isEmpty(js)) {
            builder.append(String.format("<script>%s</script>\n", js));
        }
        String jsBridgeUrl = ConfigManager.getInstance().getJsBridgeUrl();
        builder.append("<script src=\"" + jsBridgeUrl + "\"></script>\n");
        if (!TextUtils.isEmpty(template)) {
            builder.append(template);
        } else {
            // An empty template still yields a page with only the scripts.
            ARMLog.e("KLEVINSDK_WebAdView", "web template is empty");
        }
        return builder.toString();
    }

    @Override
    public void destroy() {
        // Tears down in order: the frame leaves the container and drops its children, and pending
        // main-thread tasks are cleared. The web view is then unbound from this object and
        // stripped of its bridge handlers before it goes back to WebViewManager, so later web view
        // events do not reach this object.
        if (!destroyed) {
            destroyed = true;
            if (container != null && frameLayout != null) {
                container.removeView(frameLayout);
            }
            if (frameLayout != null) {
                frameLayout.removeAllViews();
                frameLayout = null;
            }
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            measureTask = null;
            if (webViewContainer != null) {
                webViewContainer.setViewCallback(null);
                webViewContainer.setWebViewCallback(null);
                webViewContainer.getBridge().removeHandler(WebViewEventsHandler.getEventsName());
                webViewContainer.getBridge().removeAllHandlers();
                WebViewManager.getInstance().releaseWebView(webViewContainer);
                webViewContainer = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public View getView() {
        // Returns the web view itself, not the frame that wraps it; null before startRender
        // succeeds and after destroy.
        return webViewContainer != null ? webViewContainer.getView() : null;
    }

    private void notifyAdRendered() {
        if (adCallback != null) {
            adCallback.onAdRendered();
        }
    }

    private void onAdLoadFailed(int code, String message) {
        // Setting renderFailed makes any later "ad_ready" a no-op; repeated failure events each
        // notify the callback again.
        renderFailed = true;
        adInfo.getAdStat().getWebAdStat().setRenderEnd(System.currentTimeMillis());
        if (webViewContainer != null && webViewContainer.getView() != null) {
            webViewContainer.getView().setVisibility(View.GONE);    // 加载失败后将web view隐藏
        }
        if (adCallback != null) {
            adCallback.onAdLoadFailed(code, message);
        }
        if (timer != null) {
            timer.reset();
        }
    }

    @Override
    public void onTiming(long timeMs, long adId, long ecpm, int errCode, String errMsg) {
        if (eventListener != null) {
            eventListener.onTiming(timeMs, adId, ecpm, errCode, errMsg);
        }
    }

    private void notifyImpression() {
        if (adCallback != null) {
            adCallback.onAdImpression();
        }
    }

    private void notifyClicked(JSONObject params) {
        if (adCallback != null) {
            // click_area stays 0 when params are null, when the key is missing, or when getInt
            // fails. onAdClicked is still called in each of those cases.
            int clickArea = 0;
            if (params != null && params.has("click_area")) {
                try {
                    clickArea = params.getInt("click_area");
                } catch (JSONException e) {
                    ARMLog.e("KLEVINSDK_WebAdView", "onAdClicked get click_area failed, JSONException: " + (e != null ? e.getMessage() : ""), e);
                    e.printStackTrace();
                }
            }
            adCallback.onAdClicked(clickArea);
        }
    }

    private void notifyClosed() {
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
    }

    @Override
    public void onPerformance(Map<String, Integer> performance, String rawData) {
        if (performance == null) {
            return;
        }
        WebAdStat webAdStat = null;
        if (adInfo != null && adInfo.getAdStat() != null) {
            webAdStat = adInfo.getAdStat().getWebAdStat();
        }
        // -1 marks a missing key, so a reported value of -1 is also skipped. Only these two keys
        // are used; other entries are ignored.
        int firstScreen = getIntFromMap(performance, "h5_klevin_firstScreenTiming", -1);
        if (firstScreen != -1 && webAdStat != null) {
            webAdStat.setFirstScreenTiming(firstScreen);
        }
        int domParse = getIntFromMap(performance, "h5_klevin_domParse", -1);
        if (domParse != -1 && webAdStat != null) {
            webAdStat.setDomParseTiming(domParse);
        }
    }

    /**
     * Returns defValue when the map is null, the key is empty, the key is absent, or its value is
     * null.
     */
    private static int getIntFromMap(Map<String, Integer> map, String key, int defValue) {
        if (map == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (!map.containsKey(key)) {
            return defValue;
        }
        Integer val = map.get(key);
        if (val == null || !(val instanceof Integer)) {
            return defValue;
        }
        return val;
    }
}
