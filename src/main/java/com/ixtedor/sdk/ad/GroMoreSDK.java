/*
 * Adapts the GroMore mediation SDK to the BaseAdSDK contract and offers rewarded video as its only
 * ad type. init builds a GMAdConfig through buildV2Config, initializes the mediation SDK, and
 * reports success at once without waiting for any result. createAd hands out GroMoreVideoAd
 * instances, which do the loading and playing. Because init does not wait for the remote
 * configuration, GroMoreVideoAd checks for that configuration itself before it loads.
 */
package com.ixtedor.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.doraemon.eg.CommonUtil;
import com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils;
import com.ixtedor.sdk.AdSDK;
import com.ixtedor.sdk.base.BaseAdSDK;
import com.ixtedor.sdk.base.ISDKListener;

import java.util.Map;

public class GroMoreSDK extends BaseAdSDK {
    @Override
    public AdSDK.AdType[] getSupportAdType() {
        // Only VIDEO is listed, which matches createAd: that method returns an ad for this type
        // alone.
        return new AdSDK.AdType[]{AdSDK.AdType.VIDEO};
    }

    @Override
    public void init(Activity context, Map<String, String> config, ISDKListener listener) {
        // A missing "appId" entry gives null, and that null is passed on to setAppId unchanged.
        String appID = config.get("appId");
        GMMediationAdSdk.initialize(context, buildV2Config(context, appID));
        // Success is reported as soon as initialize returns, so init has no failure path here.
        listener.onSuccess();
    }

    @Override
    public IAd createAd(AdSDK.AdType type, String codeId) {
        if (type == AdSDK.AdType.VIDEO) {
            // The ad gets the inherited pid and the given codeId; any other type returns null, so
            // callers must check the result.
            return new GroMoreVideoAd(pid, codeId);
        }
        return null;
    }

    private GMAdConfig buildV2Config(Context context, String appID) {
        GMPangleOption pangleOption = new GMPangleOption.Builder()
                .setIsPaid(false) //设置广告是否为商业广告
                .setTitleBarTheme(1) //设置落地页标题栏主题
                .setAllowShowNotify(true) //设置是否允许sdk展示通知栏提示
                .setAllowShowPageWhenScreenLock(false) //激励视频是否允许在锁屏页面播放
                .setIsUseTextureView(true) //使用TextureView控件播放视频
                .setNeedClearTaskReset()
                .setKeywords("")
                .build();

        // Debug logging is on here. The privacy config below allows phone-state use, supplies the
        // MAC address from CommonUtil and declares an adult age group.
        return new GMAdConfig.Builder()
                .setAppId(appID)//填写你在广告平台申请的 appID
                .setAppName(CommonUtil.getAppName())// 填写媒体的名字
                .setDebug(true)
                .setPublisherDid(ThinkFlyUtils.getDeviceID(context))//设备ID，透传给 Adn
                .setOpenAdnTest(false)//关闭聚合的adn test 模式
                .setPangleOption(pangleOption)
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public String getMacAddress() {
                        return CommonUtil.getMacAddress();
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }
                })
                .build();
    }
}
