package com.tencent.klevin.ads.widget.jsbridge;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.jsbridge.handler.BridgeHandler;
import com.tencent.klevin.base.report.Reporter;

/**
 * A bridge handler acting for one ad, able to report what the page tells it.
 */
public abstract class BaseEventHandler implements BridgeHandler {

    protected AdInfo adInfo;

    public BaseEventHandler(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    protected void report(AdInfo adInfo, String cmd, int code, String msg, String param) {
        Reporter.report("WebAd", "", cmd, code, msg, param, 1, "", "", null, 0);
    }
}
