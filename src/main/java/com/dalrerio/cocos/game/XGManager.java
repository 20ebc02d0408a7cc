/*
 * Wraps one ad slot id and is itself the XGListener passed to EaglePlatform.loadVideo. loadState
 * tracks the slot: 0 idle, 1 while a load is in flight, 2 ready, 3 showing. Each event is relayed
 * to the caller's listener set by loadVideo. A load that completes while a caller is waiting is
 * shown at once; a preload with no caller stays ready until the next loadVideo. After a close with
 * a caller present, that listener is dropped and the next video is preloaded.
 */
package com.dalrerio.cocos.game;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.xg.XGListener;
import com.mix.app.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频广告的加载与展示
 */
public class XGManager extends XGListener {

    private XGListener xgListener;
    private final String spaceId;
    private final int STATE_DEFAULT = 0;
    private final int STATE_READY = 2;
    private final int STATE_SHOWING = 3;
    private final AtomicInteger loadState;

    public XGManager(String spaceId, String videoType) {
        this.spaceId = spaceId;
        loadState = new AtomicInteger();
        Config.getConfig().setProperty("VIDEO_TYPE", videoType);
    }

    private void showVideo() {
        if (xgListener == null) {
            return;
        }
        // The caller hears onXGReady before EaglePlatform is asked to show. The state becomes
        // showing before playStarted is reported.
        xgListener.onXGReady();
        EaglePlatform.getInstance().showVideo(spaceId);
        loadState.set(STATE_SHOWING);
    }

    public void loadVideo(XGListener xgListener) {
        this.xgListener = xgListener;
        // Trace: the reward video was preloaded at init and onXGReady fired with no caller,
        // leaving the state at 2, so this call shows it at once. If the state is 1, preLoadVideo
        // returns and the pending onXGReady shows the video for this caller.
        if (loadState.get() == STATE_READY) { //已准备好，直接展示
            showVideo();
        } else { //进行预加载
            preLoadVideo();
        }
    }

    @Override
    public void onXGClick() {
        super.onXGClick();
        if (xgListener != null) xgListener.onXGClick();
    }

    @Override
    public void onXGClosed() {
        super.onXGClosed();
        // Reset before relaying, so preLoadVideo below sees 0 and really starts a new load.
        loadState.set(STATE_DEFAULT);
        if (xgListener != null) {
            xgListener.onXGClosed();
            // Cleared so that the next preload's onXGReady keeps the ad ready instead of showing
            // it to the old caller.
            xgListener = null;
            preLoadVideo();
        }
    }

    @Override
    public void onXGFailed(String msg) {
        super.onXGFailed(msg);
        // Returning to 0 lets a later loadVideo or preLoadVideo start a new load.
        loadState.set(STATE_DEFAULT);
        if (xgListener != null) xgListener.onXGFailed(msg);
    }

    @Override
    public void onXGReady() {
        super.onXGReady();
        loadState.set(STATE_READY);
        // The video is shown only when a caller is set; otherwise showVideo returns and the ready
        // state is kept.
        showVideo();
    }

    @Override
    public void onXGShow() {
        super.onXGShow();
        loadState.set(STATE_SHOWING);
        if (xgListener != null) xgListener.onXGShow();
    }

    @Override
    public void playCompleted() {
        super.playCompleted();
        if (xgListener != null) xgListener.playCompleted();
    }

    @Override
    public void playError(String msg) {
        super.playError(msg);
        loadState.set(STATE_DEFAULT);
        if (xgListener != null) xgListener.playError(msg);
    }

    @Override
    public void playStarted() {
        super.playStarted();
        loadState.set(STATE_SHOWING);
        if (xgListener != null) xgListener.playStarted();
    }

    public void preLoadVideo() {
        if (loadState.get() != STATE_DEFAULT) { //视频加载中、已就绪或展示中
            return;
        }
        // Marked in flight before the request, so a second call during the load returns early
        // instead of requesting the same slot twice.
        loadState.set(1);
        EaglePlatform.getInstance().loadVideo(EagleSDK.getInstance().getContext(), spaceId, this);
    }
}
