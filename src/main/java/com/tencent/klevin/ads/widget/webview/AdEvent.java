package com.tencent.klevin.ads.widget.webview;

import org.json.JSONObject;

/**
 * An event an ad page sent through klevin_events: its type and optional parameters.
 */
public class AdEvent {

    private final String type;
    private final JSONObject params;

    private AdEvent(String type, JSONObject params) {
        this.type = type;
        this.params = params;
    }

    public static AdEvent parse(String type, JSONObject para) {
        return new AdEvent(type, para);
    }

    public String getType() {
        return type;
    }

    /**
     * The event's "para" object, null when the page sent none.
     */
    public JSONObject getParams() {
        return params;
    }
}
