/*
 * Turns page events into AdEvent objects and runs them through an AdEventHandler on the UI thread.
 * handle parses the message JSON and reads the event type and its "para" object. It then either
 * passes the event to handleAdEvent or, when no handler was given, replies with code 1.
 * handleAdEvent calls handleEvent on the UI thread and replies with the result object, filling in
 * code and msg only where the handler left them out. The reply is therefore sent later, not within
 * handle.
 */
package com.tencent.klevin.ads.widget.jsbridge;

import android.text.TextUtils;

import com.tencent.klevin.ads.widget.webview.AdEvent;
import com.tencent.klevin.ads.widget.webview.AdEventHandler;
import com.tencent.klevin.base.jsbridge.core.BridgeMessage;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.jsbridge.handler.BridgeHandler;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.utils.ThreadUtils;

import org.json.JSONObject;

public class WebViewEventsHandler implements BridgeHandler {

    private static final String TAG = "KLEVIN_JsWebViewEventsHandler";

    private AdEventHandler adHandler;


    public WebViewEventsHandler(AdEventHandler adEventHandler){
        this.adHandler = adEventHandler;
    }

    /**
     * WebAdView uses this name both to register this handler on the bridge and to remove it again.
     */
    public static String getEventsName() {
        return "klevin_events";
    }

    @Override
    public void handle(JsBridge bridge, BridgeMessage message, KlevinWebView webView, JsBridge.ResponseCallback callBack) {
        if (message != null && message.data != null) {
            try {
                JSONObject bodyJson = new JSONObject(message.data.toString());
                String eventType = bodyJson.optString("type");
                // An empty or missing type is only logged; the page gets no reply.
                if (TextUtils.isEmpty(eventType)) {
                    ARMLog.i(TAG, "events type is empty.");
                } else {
                    // When "para" is absent or not an object, optJSONObject gives null and that
                    // null is passed to AdEvent.parse as is.
                    final AdEvent event = AdEvent.parse(eventType, bodyJson.optJSONObject("para"));
                    if (adHandler != null) {
                        handleAdEvent(event, callBack);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("code", 1);
                        jsonObj.put("msg", "handler not found");
                        if (callBack != null) {
                            callBack.onResponse(jsonObj);
                        }
                    }
                }
            } catch (final Exception e) {
                ARMLog.e(TAG, "handle events failed, message: " + (e != null ? e.getMessage() : ""), e);
            }
        }
    }

    private void handleAdEvent(final AdEvent event, final JsBridge.ResponseCallback callBack) {
        if (adHandler != null) {
            // Posted to the UI thread because the WebAdView implementation of handleEvent adds,
            // resizes and hides views.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        boolean success = adHandler.handleEvent(event, result);
                        // Example: a handler that returns true for "ad_ready" without touching
                        // result yields {"code":0,"msg":"ad_ready success"}.
                        if (!result.has("code")) {
                            result.put("code", success ? 0 : 1);
                        }
                        if (!result.has("msg")) {
                            result.put("msg", event.getType() + " " + (success ? "success" : "failed"));
                        }
                        if (callBack != null) {
                            // Unlike the other handlers in this package, the reply here is the
                            // JSON text rather than the JSONObject.
                            callBack.onResponse(result.toString());
                        }
                    } catch (Exception e) {
                        // If the handler throws, the error is only logged and no reply is sent.
                        e.printStackTrace();
                        ARMLog.e(TAG, "process ad event failed");
                    }
                }
            });
        }
    }
}
