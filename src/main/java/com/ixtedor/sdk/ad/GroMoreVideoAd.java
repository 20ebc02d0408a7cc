/*
 * Loads and shows one GroMore rewarded video per instance and reports each stage to the AdSDK
 * singleton. The public loadAd stores the activity and the code ID. It then loads at once if the
 * mediation config is already loaded, or registers mSettingConfigCallback so that the private
 * loadAd runs when the config arrives. The private loadAd replaces any previous GMRewardAd, starts
 * the load and reports adLoad; readiness is reported only when the video is cached. play must come
 * after that point, and destroy unregisters the callback and releases the ad.
 */
package com.ixtedor.sdk.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.mix.app.Config;
import com.ixtedor.sdk.AdSDK;

import java.util.HashMap;
import java.util.Map;

class GroMoreVideoAd extends IVideoAd {
    /**
     * Set only by the public loadAd from the config's "codeId" entry, not from the constructor
     * argument. The private loadAd uses it as the slot ID and as the value of every customData
     * entry.
     */
    private String codeId;
    private GMRewardAd mGMRewardAd;
    /**
     * Kept so that the deferred load in configLoad, and play, can reach the activity; destroy
     * clears it.
     */
    private Activity mActivity;
    private GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;

    /**
     * Final, so the instance that loadAd registers is the same one that destroy unregisters.
     */
    private final GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e("AD_Sdk", "load ad 在config 回调中加载广告");
            GroMoreVideoAd.this.loadAd();
        }
    };

    public GroMoreVideoAd(String pid, String codeId) {
        super(pid, codeId);
    }

    //先加载config配置、加载完成后加载广告
    @Override
    public void loadAd(Activity activity, Map<String, String> config) {
        mActivity = activity;
        codeId = config.get("codeId");
        // When the config is not loaded yet, nothing loads now; the private loadAd runs later from
        // configLoad, using the stored activity and code ID.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("AD_Sdk", "load ad 当前config配置存在，直接加载广告");
            loadAd();
        } else {
            Log.e("AD_Sdk", "load ad 当前config配置不存在，正在请求config配置....");
            //注册config回调接口
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd() {
        String orientation = Config.getConfig().getString("Game_Orientation");
        // The old ad is destroyed first, so each load replaces the previous ad instead of keeping
        // two alive.
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }
        mGMRewardAd = new GMRewardAd(mActivity, codeId);

        // Every network key maps to the same codeId, so each adapter receives the identical slot
        // ID.
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", codeId);
        customData.put("gdt", codeId);
        customData.put("ks", codeId);
        customData.put("baidu", codeId);
        customData.put("sigmob", codeId);
        customData.put("klevin", codeId);
        customData.put("admob", codeId);
        customData.put("mintegral", codeId);
        customData.put("unity", codeId);

        // The slot is muted at volume 0, with the reward fixed at 3 of 金币. Orientation is 1 for
        // "landscape" and 2 for any other value, including a missing one.
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)//设置广告的静音或非静音状态建议为静音
                .setVolume(0)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setUseSurfaceView(false)
                .setOrientation("landscape".equals(orientation) ? 1 : 2)
                .setBidNotify(true)
                .build();

        mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // A successful load is only logged; the ad counts as ready once
                // onRewardVideoCached fires.
                Log.e("AD_Sdk", "load RewardVideo ad success !");
            }

            @Override
            public void onRewardVideoLoadFail(@NonNull AdError adError) {
                Log.e("AD_Sdk", "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                AdSDK.getInstance().adFailed(GroMoreVideoAd.this, "code " + adError.code);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("AD_Sdk", "onRewardVideoCached....缓存成功");
                // Only here does AdSDK learn that the ad can be played.
                AdSDK.getInstance().adReady(GroMoreVideoAd.this);
            }
        };

        //开始加载激励视频广告
        mGMRewardAd.loadAd(adSlotRewardVideo, mGMRewardedAdLoadCallback);
        // Reported right after the request starts, before any load result arrives.
        AdSDK.getInstance().adLoad(GroMoreVideoAd.this);
    }

    @Override
    public void play() {
        // Showing needs an ad that has reached isReady; otherwise AdSDK receives the failure "ad
        // not ready ".
        if (mGMRewardAd != null && mGMRewardAd.isReady()) {
            GMRewardedAdListener rewardedAdListener = new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    Log.d("AD_Sdk", "onRewardedAdShow");
                    AdSDK.getInstance().adShow(GroMoreVideoAd.this);
                }

                @Override
                public void onRewardedAdShowFail(AdError error) {
                    // A null error is neither logged nor reported.
                    if (error != null) {
                        Log.d("AD_Sdk", "onRewardedAdShowFail, errCode: " + error.code + ", errMsg: " + error.message);
                        AdSDK.getInstance().adFailed(GroMoreVideoAd.this, "errCode: " + error.code);
                    }
                }

                @Override
                public void onRewardClick() {
                    Log.d("AD_Sdk", "onRewardClick");
                    AdSDK.getInstance().adClicked(GroMoreVideoAd.this);
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.d("AD_Sdk", "onRewardedAdClosed");
                    AdSDK.getInstance().adClosed(GroMoreVideoAd.this);
                }

                @Override
                public void onVideoComplete() {
                    // Video completion is only logged; playCompleted is sent from onRewardVerify
                    // instead.
                    Log.d("AD_Sdk", "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    Log.d("AD_Sdk", "onVideoError");
                    AdSDK.getInstance().playError(GroMoreVideoAd.this, "");
                }

                @Override
                public void onRewardVerify(@NonNull RewardItem rewardItem) {
                    Log.d("AD_Sdk", "onRewardVerify");
                    // AdSDK treats the reward callback, not video completion, as a finished play.
                    AdSDK.getInstance().playCompleted(GroMoreVideoAd.this);
                }

                @Override
                public void onSkippedVideo() {

                }
            };

            // The listener is attached before showRewardAd so that the first show events reach it.
            mGMRewardAd.setRewardAdListener(rewardedAdListener);
            mGMRewardAd.showRewardAd(mActivity);
        } else {
            AdSDK.getInstance().adFailed(GroMoreVideoAd.this, "ad not ready ");
        }
    }

    @Override
    public void destroy() {
        //销毁广告：移除configCallback并释放广告
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        mGMRewardedAdLoadCallback = null;
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }
        mActivity = null;
    }

}
