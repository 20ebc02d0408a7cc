/*
 * Stand-in for the GroMore ad service (not served here): told once the service's settings are loaded.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
