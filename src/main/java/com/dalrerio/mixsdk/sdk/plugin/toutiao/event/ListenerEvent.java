/*
 * Reacts to the Eagle SDK's init-success event by gathering device identifiers, package, channel
 * and a cached device-info string into a map and passing it to ServerRequest.analyticsToServer for
 * upload. The outcome is recorded through TrackEventUtil as 1 for success, or 0 with a message for
 * failure.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao.event;

import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.doraemon.eg.CheckUtils;
import com.doraemon.util.SPUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.other.EagleEvent;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.http.HttpUtil;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.util.DevicesUtil;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.util.ServerRequest;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.util.TrackEventUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ListenerEvent extends EagleEvent {

    @Override
    public void onEagleInitSuc() {
        super.onEagleInitSuc();
        Log.w("EagleSDK_Plugin","TouTiao receiver on Eagle Init Success");
        HashMap<String,String> extrasMap = new HashMap<>();
        // obtain did and app info
        String DID = DevicesUtil.getDeviceID();
        // With an empty device ID the method ends here, so there is no upload and no result
        // tracking.
        if (!CheckUtils.isNullOrEmpty(DID)) {
            String IMEI = DevicesUtil.getIMEI(EagleSDK.getInstance().getContext());
            String androidId = DevicesUtil.getAndroidID(EagleSDK.getInstance().getContext());
            String serialCode = DevicesUtil.getSerialNumber();
            extrasMap.put("udid", IMEI);
            extrasMap.put("openudid", androidId);
            extrasMap.put("build_serial", serialCode);
            extrasMap.put("user_unique_id", DID);
            extrasMap.put("app_package", EagleSDK.getInstance().getContext().getPackageName());
            extrasMap.put("app_channel", HumeSDK.getChannel(EagleSDK.getInstance().getContext()));
            // Reads a string saved in the "TTiaoPlugin" preferences, and sends an empty string if
            // it was never stored.
            String deviceInfo = SPUtils.getInstance("TTiaoPlugin").getString("ttiao_device_info","");
            extrasMap.put("eagle_more", deviceInfo);
            // 将聚合设备信息上传
            ServerRequest.analyticsToServer("jrtt", DID, extrasMap, new HttpUtil.HttpResultListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    // An answer counts as success only when it has a status field equal to 200; a
                    // null body or any other status is tracked as failure with an empty message.
                    if (result != null && result.has("status") && result.optInt("status") == 200){
                        TrackEventUtil.trackAnalyticsInfoRequestResult(1,"");
                    } else {
                        TrackEventUtil.trackAnalyticsInfoRequestResult(0,"");
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // ServerRequest also calls this synchronously for its own errors, and their
                    // text is tracked here.
                    TrackEventUtil.trackAnalyticsInfoRequestResult(0,msg);
                }
            });

        }
    }

}
