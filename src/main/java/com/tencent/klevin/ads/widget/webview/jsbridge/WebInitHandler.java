/*
 * Replies to the page's init call with a fixed result: code 0, msg "init success", and a para
 * object holding the three values given at construction. The reply goes only through the callback
 * passed in.
 */
package com.tencent.klevin.ads.widget.webview.jsbridge;

import com.tencent.klevin.base.jsbridge.core.BridgeMessage;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.jsbridge.handler.BridgeHandler;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's klevin_init: whether it may send reports and performance timings, and the
 * screen orientation (Configuration.ORIENTATION_*).
 */
public class WebInitHandler implements BridgeHandler {

    private final boolean reportEnabled;
    private final boolean performanceEnabled;
    private final int orientation;

    public WebInitHandler(boolean reportEnabled, boolean performanceEnabled, int orientation) {
        this.reportEnabled = reportEnabled;
        this.performanceEnabled = performanceEnabled;
        this.orientation = orientation;
    }

    @Override
    public void handle(JsBridge bridge, BridgeMessage message, KlevinWebView webView, JsBridge.ResponseCallback callBack) {
        try {
            // For a handler built with true, false and 2 the reply is {"code":0,"msg":"init
            // success","para":{"report":true,"performance":false,"orientation":2}}.
            JSONObject para = new JSONObject();
            para.put("report", reportEnabled);
            para.put("performance", performanceEnabled);
            para.put("orientation", orientation);
            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("msg", "init success");
            result.put("para", para);
            // Without a callback the page gets no answer, and nothing fails.
            if (callBack != null) {
                callBack.onResponse(result);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the page then receives no reply.
            ARMLog.e("KLEVINSDK_web", "handle web init failed", e);
        }
    }
}
