/*
 * Reads userId and username from a login JSON object; text that is not a JSON object makes the
 * constructor throw JSONException.
 */
package com.dalrerio.mixsdk.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account a login reports, built from the login JSON ({"userId":..,"username":..}).
 */
public class EagleToken {
    private final String userId;
    private final String username;

    public EagleToken(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        // optString yields "" for a missing key, so absent fields do not throw.
        userId = data.optString("userId");
        username = data.optString("username");
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
