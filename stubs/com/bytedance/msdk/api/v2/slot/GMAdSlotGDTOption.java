/*
 * Stand-in for the GroMore ad service (not served here): the slot options of its GDT network,
 * made by GMAdOptionUtil. No ad network runs here, so they hold nothing.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
