package com.seldenix.component.core.api;

import com.gamesdk.sdk.common.utils.LogUtil;

/**
 * Tracking points of the login flow: an event id with the login type it concerns.
 */
public class SDKEventPost {

    public static void postTrack(int event, int type) {
        LogUtil.d("track " + event + ", type " + type);
    }
}
