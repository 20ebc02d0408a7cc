/*
 * Turns a raw JavaScript callback result into a call to onSuccess or onError, parsing the result's
 * string form as JSON with code, msg and para fields.
 */
package com.tencent.klevin.ads.widget.webview.jscallback;

import com.tencent.klevin.base.web.core.JsCallback;
import com.tencent.klevin.base.log.ARMLog;

import org.json.JSONObject;

public abstract class JsCallbackHandler implements JsCallback.Listener {

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onError(String msg);

    @Override
    public void onResult(Object result) {
        // A null result calls neither callback.
        if (result != null) {
            try {
                JSONObject resultJson = new JSONObject(result.toString());
                int code = resultJson.optInt("code");
                String msg = resultJson.optString("msg");
                // optInt returns 0 when code is missing, so a result without code counts as
                // success, and para may then be null.
                if (code == 0) {
                    JSONObject para = resultJson.optJSONObject("para");
                    onSuccess(para);
                } else {
                    onError(msg);
                }
            } catch (Exception e) {
                ARMLog.e("KLEVIN_JsWebView", "process js callback failed, error: " + (e != null ? e.getMessage() : ""));
                e.printStackTrace();
                // Parse failures and exceptions thrown by onSuccess are reported through onError
                // with the exception's text.
                onError(e != null ? e.toString() : "");
            }
        }
    }
}
