package com.dalrerio.mixsdk.sdk.plugin.update.config;

import org.json.JSONObject;

/**
 * The update's settings: its description (packageUrl, md5) and whether the user accepted
 * downloading over mobile data.
 */
public class Configure {
    public static JSONObject updateInfo = new JSONObject();
    public static boolean isShowFlowWarm = false;
}
