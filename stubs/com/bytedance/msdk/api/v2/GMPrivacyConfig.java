/*
 * Stand-in for the GroMore ad service (not served here): what the app lets the service read.
 */
package com.bytedance.msdk.api.v2;

public interface GMPrivacyConfig {
    boolean isCanUsePhoneState();

    String getMacAddress();

    GMAdConstant.ADULT_STATE getAgeGroup();
}
