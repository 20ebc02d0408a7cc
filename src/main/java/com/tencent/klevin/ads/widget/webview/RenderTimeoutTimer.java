/*
 * Schedules a one-shot render timeout. start posts a task through ThreadUtils after timeoutMillis,
 * and stop or reset unposts it before it fires. When the task runs, it reports the start time, the
 * fire time, the elapsed milliseconds and the AD_WEB_RENDER_TIMEOUT code and message to the
 * listener, which it holds only weakly.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.ads.constant.AdErrorCode;
import com.tencent.klevin.utils.ThreadUtils;

import java.lang.ref.WeakReference;

public class RenderTimeoutTimer {

    private RenderTimeoutListener listener;
    private TimeoutTask timeoutTask;
    private long timeoutMillis;

    public RenderTimeoutTimer(RenderTimeoutListener listener, long timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    public void start() {
        // A zero or negative timeout disables the timer: no task is created, so stop and reset
        // then have nothing to unpost.
        if (timeoutMillis > 0) {
            // Captured at start so the listener gets the real elapsed time; e.g. start at 1000 and
            // fire at 4020 reports 3020, even though the posted delay was 3000.
            long startTime = System.currentTimeMillis();
            timeoutTask = new TimeoutTask(listener, startTime);
            ThreadUtils.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    public void stop() {
        if(timeoutTask != null) {
            ThreadUtils.remove(timeoutTask);
        }
        clearTask();
    }

    private void clearTask(){
        if (timeoutTask != null) {
            timeoutTask = null;
        }
    }

    public void cancel() {
        clearTask();
    }

    public void reset() {
        if (timeoutTask != null) {
            ThreadUtils.remove(timeoutTask);
        }
        clearTask();
    }

    private final static class TimeoutTask implements Runnable {
        private WeakReference<RenderTimeoutListener> listenerRef;
        private long startTime;

        private TimeoutTask(RenderTimeoutListener listener, long startTime) {
            // Weak so that a pending timeout does not keep the listener alive; if the listener has
            // been collected, run reports nothing.
            this.listenerRef = new WeakReference<>(listener);
            this.startTime = startTime;
        }

        @Override
        public void run() {
            RenderTimeoutListener listener = null;
            if (listenerRef != null){
                listener = listenerRef.get();
            }
            if (listener != null) {
                long timeoutTime = System.currentTimeMillis();
                listener.onRenderTimeout(startTime, timeoutTime, timeoutTime - startTime,
                        AdErrorCode.AD_WEB_RENDER_TIMEOUT.code, AdErrorCode.AD_WEB_RENDER_TIMEOUT.message);
            }
        }
    }

}
