package com.tencent.klevin.base.jsbridge.core;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.klevin.base.jsbridge.handler.BridgeHandler;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.web.core.JsCallback;
import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's side of the JS bridge of one web view. The page (asset
 * klevin/WebViewJavascriptBridge.js) posts JSON messages to {@link #postMessage}: a call
 * {handlerName, data, callbackId} goes to the handler registered under that name and its answer
 * goes back as {responseId, responseData}; an answer {responseId, responseData} to a
 * {@link #callJs} call reaches that call's listener. The app's messages reach the page through
 * WebViewJavascriptBridge._handleMessageFromNative, held back until the bridge is in the page.
 */
public class JsBridge {

    /**
     * The name the page reaches {@link #postMessage} under.
     */
    public static final String INTERFACE_NAME = "KlevinJsBridge";
    private static final String TAG = "KLEVINSDK_JsBridge";

    public interface ResponseCallback {
        void onResponse(Object data);
    }

    private final KlevinWebView webView;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback.Listener> listeners = new HashMap<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private boolean injected;
    private int lastCallbackId;

    public JsBridge(KlevinWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void register(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void removeHandler(String name) {
        handlers.remove(name);
    }

    public void removeAllHandlers() {
        handlers.clear();
    }

    /**
     * Calls the page's handler registered under name; its answer reaches the listener.
     */
    public void callJs(String name, JSONObject params, JsCallback.Listener listener) {
        String callbackId = "java_cb_" + (++lastCallbackId);
        if (listener != null) {
            listeners.put(callbackId, listener);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", params);
            message.put("callbackId", callbackId);
        } catch (JSONException ignored) {
        }
        send(message);
    }

    public void injectJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    /**
     * The page side of the bridge is in: the messages held back are sent.
     */
    public void onBridgeInjected() {
        injected = true;
        for (JSONObject message : pending) {
            send(message);
        }
        pending.clear();
    }

    /**
     * The page's entry. It is called on the web view's own thread; the message is handled on the
     * main thread.
     */
    @JavascriptInterface
    public void postMessage(final String json) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receive(json);
            }
        });
    }

    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // A page that speaks through the bridge has it.
            if (!injected) {
                onBridgeInjected();
            }
            String responseId = message.optString("responseId");
            if (!TextUtils.isEmpty(responseId)) {
                JsCallback.Listener listener = listeners.remove(responseId);
                if (listener != null) {
                    listener.onResult(message.opt("responseData"));
                }
                return;
            }
            String name = message.optString("handlerName");
            final String callbackId = message.optString("callbackId");
            BridgeHandler handler = handlers.get(name);
            if (handler == null) {
                ARMLog.w(TAG, "no handler for " + name);
                return;
            }
            handler.handle(this, new BridgeMessage(message.opt("data")), webView, new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    respond(callbackId, data);
                }
            });
        } catch (JSONException e) {
            ARMLog.e(TAG, "bad bridge message: " + json, e);
        }
    }

    /**
     * Answers sent as JSON text reach the page as the value they spell.
     */
    private void respond(String callbackId, Object data) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            if (data instanceof String) {
                try {
                    data = new JSONTokener((String) data).nextValue();
                } catch (JSONException notJson) {
                    // sent as the text it is
                }
            }
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (JSONException ignored) {
        }
        send(message);
    }

    private void send(JSONObject message) {
        if (!injected) {
            pending.add(message);
            return;
        }
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }
}
