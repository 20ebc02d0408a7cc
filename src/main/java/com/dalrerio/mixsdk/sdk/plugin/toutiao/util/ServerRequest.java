/*
 * Sends the device ID and the caller's fields as a GET request to the configured host. It first
 * sets the ID as AppLog's user unique ID, then adds Eagle app and channel fields and hands the map
 * to HttpUtil's retrying request. Problems found before sending go to onFailed.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao.util;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.doraemon.eg.CheckUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.SDKParams;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.http.HttpUtil;

import java.util.HashMap;

public class ServerRequest {


    public static void analyticsToServer(String media, String did, HashMap<String, String> extras,final HttpUtil.HttpResultListener httpResultListener) {
        // An empty did fails at once on the calling thread, before AppLog or the network is
        // touched.
        if (CheckUtils.isNullOrEmpty(did)) {
            String msg = "Error:current did is null or invalid";
            Log.e("EagleSDK_Plugin",msg);
            httpResultListener.onFailed(msg);
            return;
        }
        try {
            // 用 did 作为字节跳动的 user unique id
            AppLog.setUserUniqueID(did);
            SDKParams params = EagleSDK.getInstance().getSDKParams();
            if (params != null) {
                final String host = params.getString("TT_SERVER_URL");
                String url = host + "feed/media/" + media;
                // This is called before the eagle_ keys are added, and those keys go into the
                // caller's own map.
                TrackEventUtil.trackStartAnalyticsInfo(extras);
                //打一些额外的信息 基础信息 port&os&did
                extras.put("eagle_appid",""+EagleSDK.getInstance().getAppID());
                extras.put("eagle_c",""+EagleSDK.getInstance().getCurrChannel());
                extras.put("eagle_sc",""+EagleSDK.getInstance().getSubChannel());
                extras.put("eagle_extc",""+EagleSDK.getInstance().getExtChannel());
                extras.put("eagle_os","1");//1 安卓
                extras.put("eagle_did",did);
                HttpUtil.doGetAsyncRequestWithRetry(url,extras,3, httpResultListener);
            } else {
                String msg = "Error:sdk params is null,toutiao plugin need url host request ";
                Log.e("EagleSDK_Plugin",msg);
                httpResultListener.onFailed(msg);
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the listener then gets no callback.
            e.printStackTrace();
        }

    }
}
