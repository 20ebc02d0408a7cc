package com.tencent.klevin.ads.widget.webview;

import org.json.JSONObject;

/**
 * Acts on the page's ad events. Returns whether the event was handled; may put its own "code"
 * and "msg" in the result the page is answered with.
 */
public interface AdEventHandler {
    boolean handleEvent(AdEvent event, JSONObject resultObj);
}
