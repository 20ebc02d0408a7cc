package com.gamesdk.sdk.common.sdk;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a game SDK request: the data with its message, or the failure with its code.
 */
public interface GameSDKListener {

    void onSuc(JSONObject jsonObject, String msg);

    void onFail(String msg, int code);
}
