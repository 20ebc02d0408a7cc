package com.tencent.klevin.base.jsbridge.handler;

import com.tencent.klevin.base.jsbridge.core.BridgeMessage;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.webview.KlevinWebView;

/**
 * Handles the page's calls under the name it is registered with; the callback answers the page.
 */
public interface BridgeHandler {
    void handle(JsBridge bridge, BridgeMessage message, KlevinWebView webView, JsBridge.ResponseCallback callBack);
}
