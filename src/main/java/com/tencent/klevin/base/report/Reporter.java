/*
 * Turns one module event into a single info-level log line under the tag KLEVINSDK_Report; nothing
 * is sent or stored.
 */
package com.tencent.klevin.base.report;

import com.tencent.klevin.base.log.ARMLog;

import java.util.Map;

/**
 * Reports the module's events; here each event is written to the log.
 */
public class Reporter {

    public static void report(String module, String adType, String event, int errCode, String errMsg,
                              String extra, int adCount, String requestId, String status,
                              Map<String, Object> params, int costTime) {
        // String concatenation builds the line, so null fields print as "null" and params prints
        // through the map's toString.
        ARMLog.i("KLEVINSDK_Report", module + " " + event + " status=" + status + " code=" + errCode
                + " msg=" + errMsg + " extra=" + extra + " adType=" + adType + " count=" + adCount
                + " request=" + requestId + " params=" + params + " cost=" + costTime);
    }
}
