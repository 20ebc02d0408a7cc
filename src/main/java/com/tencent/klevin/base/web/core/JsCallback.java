package com.tencent.klevin.base.web.core;

/**
 * Results of scripts the app calls in the page.
 */
public final class JsCallback {

    private JsCallback() {
    }

    /**
     * Told the value the page answered a call with.
     */
    public interface Listener {
        void onResult(Object result);
    }
}
