/*
 * Relays a JSONObject result to at most one registered OnAppLogEvent callback through a lazily
 * created shared instance; results sent before any registration are dropped.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao.event;

import org.json.JSONObject;

public class AppLogEvent {
    private static AppLogEvent instance;
    private OnAppLogEvent appLogEvent;

    public interface OnAppLogEvent{
        void onResult(JSONObject jsonObject);
    }

    public static AppLogEvent getInstance() {
        if (instance == null) {
            instance = new AppLogEvent();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback and returns the instance so registration can be chained.
     */
    public AppLogEvent registerAppLogEvent(OnAppLogEvent appLogEvent){
        this.appLogEvent = appLogEvent;
        return this;
    }

    public void onResult(JSONObject jsonObject){
        if (appLogEvent != null){
            appLogEvent.onResult(jsonObject);
        }
    }

}
