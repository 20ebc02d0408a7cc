package com.dalrerio.mixsdk.sdk.plugin.toutiao.util;

import com.bytedance.applog.AppLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attribution request's own events, reported through AppLog.
 */
public class TrackEventUtil {

    /**
     * The device info about to be sent.
     */
    public static void trackStartAnalyticsInfo(Map<String, String> extras) {
        AppLog.onEventV3("analytics_info_start", new JSONObject(extras));
    }

    /**
     * result 1 when the server accepted the device info, else 0 with the error text.
     */
    public static void trackAnalyticsInfoRequestResult(int result, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("result", result);
            params.put("msg", msg);
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3("analytics_info_result", params);
    }
}
