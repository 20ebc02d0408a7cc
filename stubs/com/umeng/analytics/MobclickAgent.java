/*
 * Stand-in for the Umeng event API: no analytics service here, so it keeps and logs each event it
 * is given, as "name" or "name {attributes}".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        add(eventId + " " + map);
    }

    private static synchronized void add(String event) {
        Log.i("MobclickAgent", "event " + event);
        EVENTS.add(event);
    }

    /**
     * The events given so far, oldest first.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
