/*
 * Relays a report sent by the page to the inherited report method. It reads cmd, code, message and
 * the "param" object from the message's JSON text, then replies to the page with code 0.
 */
package com.tencent.klevin.ads.widget.jsbridge;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.jsbridge.core.BridgeMessage;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebReportHandler extends BaseEventHandler {

    public WebReportHandler(AdInfo info) {
        super(info);
    }

    @Override
    public void handle(JsBridge bridge, BridgeMessage message, KlevinWebView webView,
                                   JsBridge.ResponseCallback callback) {
        if (message != null && message.data != null) {
            try {
                JSONObject body = new JSONObject(message.data.toString());
                String cmd = body.optString("cmd");
                // Missing fields default to an empty string or 0 via the opt getters.
                int errCode = body.optInt("code");
                String msg = body.optString("message");
                JSONObject jsonObject = body.optJSONObject("param");
                // Stays empty when "param" is absent or is not a JSON object.
                String param = "";
                if (jsonObject != null) {
                    param = jsonObject.toString();
                }
                // The report runs before the reply, so if it throws, the page gets no reply and
                // the error is only logged.
                report(adInfo, cmd, errCode, msg, param);
                JSONObject responseObj = new JSONObject();
                responseObj.put("code", 0);
                responseObj.put("msg", "report success");
                if (callback != null) {
                    callback.onResponse(responseObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ARMLog.e("KLEVINSDK_web", "handle web report failed, JSONException: " + (e != null ? e.getMessage() : ""), e);
            } catch (Exception e) {
                e.printStackTrace();
                ARMLog.e("KLEVINSDK_web", "handle web report failed, Exception: " + (e != null ? e.getMessage() : ""), e);
            }
        }
    }
}
