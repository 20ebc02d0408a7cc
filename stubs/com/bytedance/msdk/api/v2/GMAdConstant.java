/*
 * Stand-in for the GroMore ad service (not served here): its constants.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE {
        AGE_ADULT
    }
}
