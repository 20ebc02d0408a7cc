/*
 * Navigation, page start, finish and error callbacks run through the superclass first and are then
 * repeated to an optional listener. Resource loads are logged, and URLs that pass the
 * InterceptUrls filter are answered by an optional interceptor. Both the listener and the
 * interceptor are set from outside and may be null, in which case the WebView sees only the
 * superclass behaviour.
 */
package com.tencent.klevin.base.webview.a;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.klevin.base.webview.WebLogger;
import com.tencent.klevin.base.webview.b.InterceptUrls;
import com.tencent.klevin.base.webview.b.InterceptedResponse;
import com.tencent.klevin.base.webview.b.RequestInterceptor;
import com.tencent.klevin.base.webview.system.SystemWebViewClient;

/**
 * WebViewClient that forwards page events to a listener and lets an
 * interceptor answer resource requests.
 **/
public class WebViewClientProxy extends SystemWebViewClient {

    private WebViewCallback listener;
    private RequestInterceptor interceptor;

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    public void setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass decides whether to override. For an overridden URL the listener gets
        // onUrlOverridden and then onUrlLoading; otherwise it gets only onUrlLoading. The decision
        // is returned unchanged.
        boolean overridden = super.shouldOverrideUrlLoading(view, url);
        if (listener != null) {
            if (overridden) {
                listener.onUrlOverridden();
            }
            listener.onUrlLoading(url);
        }
        return overridden;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (listener != null) {
            listener.onPageStarted(url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (listener != null) {
            listener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (listener != null) {
            listener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebLogger.log("KLEVIN_WebView", "shouldInterceptRequest url: " + url);
        // Once the interceptor is consulted, its result is returned as is, null included, instead
        // of the superclass response; for the platform WebView a null result means loading the URL
        // normally.
        if (interceptor != null && InterceptUrls.shouldIntercept(url)) {
            return toWebResponse(interceptor.intercept(url));
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The Uri getter on WebResourceRequest exists only from API 21, so older devices skip the
        // interceptor and get the superclass response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri uri = request.getUrl();
            WebLogger.log("KLEVIN_WebView", "shouldInterceptRequest request uri: " + uri);
            if (interceptor != null && InterceptUrls.shouldIntercept(uri)) {
                return toWebResponse(interceptor.intercept(request.getUrl()));
            }
        }
        return super.shouldInterceptRequest(view, request);
    }


    private WebResourceResponse toWebResponse(InterceptedResponse response) {
        WebResourceResponse webResponse = null;
        if (response != null) {
            webResponse = new WebResourceResponse(response.getMimeType(),
                    response.getEncoding(),
                    response.getData());
            // The status line and headers can only be set from API 21; below that the response
            // carries just mime type, encoding and data. The platform may throw
            // IllegalArgumentException on a status code or reason phrase it does not accept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webResponse.setStatusCodeAndReasonPhrase(response.getStatusCode(),
                        response.getReasonPhrase());
                webResponse.setResponseHeaders(response.getResponseHeaders());
            }
        }
        return webResponse;
    }

}
