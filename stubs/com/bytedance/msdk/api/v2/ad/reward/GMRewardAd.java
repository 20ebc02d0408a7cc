/*
 * Stand-in for the GroMore ad service (not served here): a reward video of one code id. A load
 * answers at once: an empty code id fails, any other is loaded and cached. A show plays the cached
 * video to its end and closes it, on the main looper after showRewardAd returns, as the player
 * screen would.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private static final int ERROR_NO_CODE_ID = 1;
    private static final int ERROR_NOT_READY = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private boolean ready;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        ready = false;
        if (TextUtils.isEmpty(codeId)) {
            callback.onRewardVideoLoadFail(new AdError(ERROR_NO_CODE_ID, "no code id"));
            return;
        }
        callback.onRewardVideoAdLoad();
        ready = true;
        callback.onRewardVideoCached();
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener shown = listener;
        if (shown == null) return;
        if (!ready || activity == null) {
            shown.onRewardedAdShowFail(new AdError(ERROR_NOT_READY, "ad not ready"));
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.onRewardedAdShow();
                shown.onVideoComplete();
                shown.onRewardVerify(new RewardItem());
                shown.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
