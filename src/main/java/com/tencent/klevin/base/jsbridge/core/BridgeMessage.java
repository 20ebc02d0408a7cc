package com.tencent.klevin.base.jsbridge.core;

/**
 * A message the page sent to one of the app's bridge handlers.
 */
public class BridgeMessage {

    /**
     * What the page sent: a JSONObject, or a String when the page sent text.
     */
    public final Object data;

    public BridgeMessage(Object data) {
        this.data = data;
    }
}
