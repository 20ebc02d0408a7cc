/*
 * Coordinates SDK start-up, an optional login and video ads for the game script, as a lazily
 * created singleton. Its constructor reads the ad slot ids, the agreement URLs and the
 * Login_Module flag from EagleSDK's params. initSdk runs init and, when required, login; on
 * success it sets mSdkState to 1 and preloads the reward video, while failures show a retry
 * dialog. The init-success message to the script needs both that state and a checkInitStatus call,
 * whichever comes last. Ad events from both XGManager instances go to one shared XGListener, which
 * turns them into callbackJs strings for the JS observer.
 */
package com.dalrerio.cocos.game;

import static com.dalrerio.cocos.game.Constants.APP_AD_INT_SUC;
import static com.dalrerio.cocos.game.Constants.APP_AD_VEDIO_CLOSE;
import static com.dalrerio.cocos.game.Constants.APP_AD_VEDIO_ERROR;
import static com.dalrerio.cocos.game.Constants.APP_AD_VEDIO_ON_SHOW;
import static com.dalrerio.cocos.game.Constants.APP_AD_VEDIO_PLAY_FINISH;
import static com.dalrerio.cocos.game.Constants.TAG;

import android.util.Log;
import android.view.View;

import com.doraemon.eg.SPUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.xg.XGListener;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.thinkfly.plugins.coludladder.utils.FixTimeUtils;

import java.util.HashMap;
import java.util.Map;

public class EagleManager {
    /**
     * The value is 0 before init succeeds or while a retry runs, 1 after init and any required
     * login succeeded, and -1 after init failed. notifyInitResult sends its message only when the
     * value is 1.
     */
    private volatile int mSdkState = 0;
    private static String rewardVideoId;
    private static String fullVideoId;
    private static String userAgreementUrl;
    private static String privacyUrl;
    private SdkObserver mJsObserver;
    private SdkObserver mSplashObserver;
    private boolean isNeedLogin;
    /**
     * checkInitStatus sets this flag and notifyInitResult clears it once it acts. Each
     * checkSDKState request therefore produces at most one success message.
     */
    private boolean isGameOk;
    /**
     * This runs once, at the first getInstance call, for example registerJsObserver in
     * GameActivity.onCreate. EagleSDK's params must be readable by then.
     */
    private EagleManager() {
        rewardVideoId = EagleSDK.getInstance().getSDKParams().getString("RewardVideoId");
        fullVideoId = EagleSDK.getInstance().getSDKParams().getString("FullVideoId");
        userAgreementUrl = EagleSDK.getInstance().getSDKParams().getString("Eagle_UserAgreement_Url");
        privacyUrl = EagleSDK.getInstance().getSDKParams().getString("Eagle_Privacy_Url");
        isNeedLogin = EagleSDK.getInstance().getSDKParams().getBoolean("Login_Module");
    }

    public static EagleManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Class initialisation creates INSTANCE once, on first access to SingleHolder, with no
     * explicit locking.
     */
    private static class SingleHolder {
        public static final EagleManager INSTANCE =
                new EagleManager();
    }

    private String getServiceTime() {
        // Turns FixTimeUtils' corrected millisecond time into a decimal string, for example 12345
        // becomes "12345". It is sent as the parameter of play-finish events.
        return FixTimeUtils.getInstance().getCurrentTimeMillisWithFix() + "";
    }

    private XGListener mXGListener;

    /**
     * Created once and passed by both loadFullVideo and loadRewardVideo, so either video reaches
     * the script with the same event keys. Close, failure, play completion and play start are
     * forwarded; click, ready and show are not.
     */
    private XGListener getXGListener() {
        if (mXGListener == null) {
            mXGListener = new XGListener() {
                @Override
                public void onXGClick() {
                    super.onXGClick();
                }

                @Override
                public void onXGClosed() {
                    super.onXGClosed();
                    notifyJs(APP_AD_VEDIO_CLOSE);
                }

                @Override
                public void onXGFailed(String error) {
                    super.onXGFailed(error);
                    notifyJs(APP_AD_VEDIO_ERROR, error);
                }

                @Override
                public void onXGReady() {
                    super.onXGReady();
                }

                @Override
                public void onXGShow() {
                    super.onXGShow();
                }

                @Override
                public void playCompleted() {
                    super.playCompleted();
                    notifyJs(APP_AD_VEDIO_PLAY_FINISH, getServiceTime());
                }

                @Override
                public void playError(String error) {
                    super.playError(error);
                    notifyJs(APP_AD_VEDIO_ERROR, error);
                }

                @Override
                public void playStarted() {
                    super.playStarted();
                    notifyJs(APP_AD_VEDIO_ON_SHOW);
                }
            };
        }
        return mXGListener;
    }

    private XGManager mRewardVideoManager;
    private XGManager mFullVideoManager;

    public void reportGameEvent(String gameEvent, String jsonParams) {
        Map<String, Object> eventMap = new HashMap<>();
        // jsonParams is stored unparsed under the single key game_event. When the call comes from
        // JSHelper, gameEvent is always "reportGameEvent".
        eventMap.put("game_event", jsonParams);
        EaglePlatform.getInstance().reportEvent(EagleSDK.getInstance().getContext(), gameEvent, eventMap);
    }

    public void showPrivacyAgreement() {
        showWebViewDialog(privacyUrl);
    }

    private void notifyInitResult() {
        // Trace: the script calls checkSDKState while the state is 0, so the flag stays set and
        // nothing is sent; later onSdkInitSuccess sets 1 and calls here again, which sends the
        // message and clears the flag. With the state at -1 the flag is cleared and nothing is
        // sent, so after a successful retry the script must ask again.
        if (!isGameOk || mSdkState == 0) return;
        isGameOk = false;
        if (mSdkState == 1) {
            // getJsNotify is used, so with no registered observer the message is logged by the
            // fallback. The second value is the stored oha_did entry, or an empty string.
            getJsNotify().update(String.format("window.LoadScene.callbackJs('%s','%s')", APP_AD_INT_SUC, SPUtils.getString("oha_did", "")));
        }
    }

    public void checkInitStatus() {
        // The splash observer receives an empty update before the init check. It is never cleared,
        // so every call notifies it again.
        if (mSplashObserver != null) mSplashObserver.update("");
        isGameOk = true;
        notifyInitResult();
    }

    public void showUserAgreement() {
        showWebViewDialog(userAgreementUrl);
    }

    public void showWebViewDialog(String url) {
        EaglePlatform.getInstance().showWebViewDialog(EagleSDK.getInstance().getContext(), url);
    }

    public void registerSplashObserver(SdkObserver observer) {
        mSplashObserver = observer;
    }

    public void registerJsObserver(SdkObserver observer) {
        mJsObserver = observer;
    }

    /**
     * The logging fallback is stored in mJsObserver, so notifyJs also sends to it afterwards. A
     * later registerJsObserver replaces it.
     */
    public SdkObserver getJsNotify() {
        if (mJsObserver == null) {
            mJsObserver = new SdkObserver() {
                @Override
                public void update(String evalString) {
                    Log.e(TAG, "onNotifyJs on default impl:" + evalString);
                }
            };
        }
        return mJsObserver;
    }

    public void dispatchJsEvent(String event, String params) {
        Map<String, Object> map = new HashMap<>();
        map.put("params", params);
        // Every name that JSHelper.callAndroidMethod does not match arrives here. The name becomes
        // the EaglePlatform event, and the raw JSON is stored under params.
        EaglePlatform.getInstance().invoke(EagleSDK.getInstance().getContext(), event, map);
    }

    protected void notifyJs(String event) {
        notifyJs(event, "");
    }

    protected void notifyJs(String event, String params) {
        // Unlike notifyInitResult, this drops events while no observer is set.
        if (mJsObserver == null) return;
        // params is placed inside a single-quoted JS literal, so escape it
        String safeParams = params == null ? null
                : params.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again. For example, a'b is sent as callbackJs('APP_AD_VEDIO_ERROR','a\'b').
        mJsObserver.update(String.format("window.adVideoAndroid.callbackJs('%s','%s')",
                event, safeParams));
    }

    public void initSdk() {
        EagleInitListener eagleInitListener = new EagleInitListener() {
            @Override
            public void onFailed(String message) {
                // While the dialog is shown, a checkSDKState call clears isGameOk without sending
                // anything. Retry resets the state to 0 before calling initSdk again.
                mSdkState = -1;
                showRetryDialog(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSdkState = 0;
                        initSdk();

                    }
                });
            }

            @Override
            public void onSuccess() {
                // With Login_Module set, init only counts as done after a successful login. A
                // failed login leaves mSdkState at 0 and offers exit or another login.
                if (isNeedLogin) {
                    login();
                } else {
                    onSdkInitSuccess();
                }
            }
        };
        // Each call builds a new listener, so a retry calls EaglePlatform.init again from the
        // start.
        EaglePlatform.getInstance().init(EagleSDK.getInstance().getContext(), eagleInitListener);
    }

    /**
     * The non-cancelable failure dialog: exit (negative) or retry (positive).
     */
    private void showRetryDialog(String message, View.OnClickListener retry) {
        // Built on EagleSDK's context, which GameActivity sets to itself. Exit goes through
        // EagleSDK.exitGame.
        new CommonDialog.Builder(EagleSDK.getInstance().getContext())
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EagleSDK.getInstance().exitGame();
                    }
                })
                .setPositiveButton("重试", retry)
                .builder().show();
    }

    //登录逻辑
    public void login() {
        EagleLoginListener loginListener = new EagleLoginListener() {
            @Override
            public void onLoginSuccess(EagleToken token) {
                // A successful login counts as init success: the state becomes 1 and the reward
                // video is preloaded.
                onSdkInitSuccess();
            }

            @Override
            public void onLoginFail(String reason) {
                // Retry repeats only the login, not EaglePlatform.init.
                showRetryDialog(reason, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                    }
                });
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onSwitchAccount(EagleToken token) {

            }
        };
        EaglePlatform.getInstance().login(EagleSDK.getInstance().getContext(), loginListener);
    }

    //sdk初始化成功，预加载
    private void onSdkInitSuccess() {
        // The state is set before notifyInitResult so the check there sees 1. The init message is
        // therefore queued before the preload begins.
        mSdkState = 1;
        notifyInitResult();
        preLoadRewardVideo();
    }

    private void preLoadRewardVideo() {
        if (mRewardVideoManager == null) {
            // Lazy construction is shared with loadRewardVideo: whichever runs first creates the
            // manager with type "1", and later calls reuse it.
            mRewardVideoManager = new XGManager(rewardVideoId, "1");
        }
        mRewardVideoManager.preLoadVideo();
    }

    public void loadFullVideo() {
        // The full-screen video is not preloaded at init. The first loadFullVideo creates its
        // manager with type "0" and starts the load.
        if (mFullVideoManager == null) {
            mFullVideoManager = new XGManager(fullVideoId, "0");
        }
        // loadVideo shows at once if this slot is already ready; otherwise it starts a load and
        // shows the video when onXGReady arrives.
        mFullVideoManager.loadVideo(getXGListener());
    }

    public void loadRewardVideo() {
        if (mRewardVideoManager == null) {
            mRewardVideoManager = new XGManager(rewardVideoId, "1");
        }
        mRewardVideoManager.loadVideo(getXGListener());
    }
}
