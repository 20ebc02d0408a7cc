/*
 * Handles a bridge message that carries page timing data. It parses the message's JSON text and
 * turns each object in its "data" array into a key/value entry. It hands the map and the raw text
 * to the listener given at construction. It then replies to the page with code 0 and sends the raw
 * text to the inherited report method as a "web_performance" event. An exception before the reply
 * is only logged, and the page gets no reply in that case.
 */
package com.tencent.klevin.ads.widget.jsbridge;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.jsbridge.core.BridgeMessage;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPerformanceHandler extends BaseEventHandler {

    /**
     * May be null; handle then skips the notification but still replies and reports.
     */
    private PerformanceListener listener;

    public interface PerformanceListener {
        void onPerformance(Map<String, Integer> performance, String rawData);
    }

    public WebPerformanceHandler(AdInfo adInfo, PerformanceListener listener) {
        super(adInfo);
        this.listener = listener;
    }

    @Override
    public void handle(JsBridge bridge, BridgeMessage message, KlevinWebView webView, JsBridge.ResponseCallback callBack) {
        // A null message or null data does nothing at all, not even a reply.
        if (message != null && message.data != null) {
            try {
                JSONObject body = new JSONObject(message.data.toString());
                JSONArray jsonArray = body.optJSONArray("data");
                // LinkedHashMap keeps array order; a repeated key overwrites the earlier value but
                // keeps the earlier position.
                Map<String, Integer> performanceMap = new LinkedHashMap<String, Integer>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws when an element is not an object, which aborts the
                        // whole message, so one bad element drops every entry.
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object != null) {
                            // Missing fields fall back to the org.json defaults: {"key":"a"} with
                            // no value becomes the entry ("a", 0).
                            String key = object.optString("key");
                            int value = object.optInt("value");
                            performanceMap.put(key, value);
                        }
                    }
                }
                JSONObject responseObj = new JSONObject();
                if (listener != null) {
                    listener.onPerformance(performanceMap, message.data.toString());
                }
                responseObj.put("code", 0);
                responseObj.put("msg", "report performance success");
                if (callBack != null) {
                    callBack.onResponse(responseObj);
                }
                report(adInfo, "web_performance", 0, "",  message.data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                ARMLog.e("KLEVINSDK_web", "handle web performance failed, JSONException: " + (e != null ? e.getMessage() : ""), e);
            } catch (Exception e) {
                e.printStackTrace();
                ARMLog.e("KLEVINSDK_web", "handle web performance failed, Exception: " + (e != null ? e.getMessage() : ""), e);
            }
        }
    }
}
