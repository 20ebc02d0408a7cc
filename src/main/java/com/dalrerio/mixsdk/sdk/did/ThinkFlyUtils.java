package com.dalrerio.mixsdk.sdk.did;

import android.content.Context;
import android.text.TextUtils;

import com.doraemon.eg.SPUtils;

import java.util.UUID;

/**
 * The one device id of the app: made once and kept under "oha_did".
 */
public class ThinkFlyUtils {
    private static final String KEY_DID = "oha_did";

    public static synchronized String getDeviceID(Context context) {
        String did = SPUtils.getString(KEY_DID, "");
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(KEY_DID, did);
        }
        return did;
    }
}
