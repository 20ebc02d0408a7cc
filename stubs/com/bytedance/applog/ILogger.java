/*
 * Stand-in for the AppLog logger type: AppLog hands it its own log lines when one is set.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
