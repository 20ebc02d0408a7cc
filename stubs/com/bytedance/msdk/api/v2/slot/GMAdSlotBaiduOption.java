/*
 * Stand-in for the GroMore ad service (not served here): the slot options of its Baidu network,
 * made by GMAdOptionUtil. No ad network runs here, so they hold nothing.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
