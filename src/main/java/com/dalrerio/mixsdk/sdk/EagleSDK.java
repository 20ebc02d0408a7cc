/*
 * Central singleton for the SDK: it holds the Application, the current context, settings from an
 * asset, manifest meta-data, and the listeners and event hooks registered with it. The Application
 * calls onAppAttachBaseContext first, which fills the state the getters read. Plugins report back
 * through onResult, onLoginResult, onSwitchAccount and onLogout, each of which hands the listener
 * call to runOnMainThread. exitDialog and exitGame close the game from the current context.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.other.EagleEvent;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.utils.MetaInfUtils;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.doraemon.eg.CommonUtil;
import com.doraemon.util.ResourceUtils;
import com.doraemon.util.ThreadUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK's state: application, current activity, settings, and the results the plugins report,
 * handed to the listeners EaglePlatform registered.
 */
public class EagleSDK {
    /**
     * Only 1, 2 and 5 reach a listener in onResult; the pay codes 10 and 11 fall to the default
     * branch and are only logged.
     */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAILED = 2;
    public static final int CODE_LOGIN_FAILED = 5;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAILED = 11;

    private static final EagleSDK INSTANCE = new EagleSDK();
    /**
     * Hooks are appended, never removed, and duplicates are kept, so one registered twice is
     * called twice.
     */
    private final List<EagleEvent> events = new ArrayList<>();
    private Application application;
    private Context context;
    private SDKParams sdkParams;
    private Bundle metaData;
    private ActivityCallbackAdapter activityCallback;
    private EagleInitListener initListener;
    private EagleLoginListener loginListener;

    public static EagleSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the Application: loads the settings and hands the application to the utilities.
     */
    public void onAppAttachBaseContext(Application application) {
        this.application = application;
        ResourceUtils.init(application);
        CommonUtil.init(application);
        Properties properties = new Properties();
        // A missing or unreadable asset is logged and leaves properties empty, so every setting
        // then reads as null.
        try (InputStream in = application.getAssets().open("eagle_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("eagle_config.properties is not readable: " + e);
        }
        sdkParams = new SDKParams(properties);
        try {
            metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The manifest may have no meta-data, and a failed lookup leaves the field null as well;
        // the empty Bundle lets getMetaData callers skip null checks.
        if (metaData == null) {
            metaData = new Bundle();
        }
        ThinkFlyUtils.getDeviceID(application);
    }

    public Application getApplication() {
        return application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The game's activity once it is set, else the application.
     */
    public Context getContext() {
        // exitGame tests the field itself, so before setContext it kills the process without
        // finishing any activity.
        return context != null ? context : application;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public int getAppID() {
        return getInt("Eagle_AppID");
    }

    public int getCurrChannel() {
        return getInt("Eagle_Channel");
    }

    public int getSubChannel() {
        return getInt("Eagle_SubChannel");
    }

    /**
     * parseInt throws NumberFormatException on null or non-numeric text, so a missing key and a
     * bad value both give 0: "Eagle_AppID=1024" gives 1024, "abc" gives 0.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(sdkParams.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getExtChannel() {
        return MetaInfUtils.getInstance().getExtChannel();
    }

    public void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public void register(EagleEvent event) {
        events.add(event);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void setInitListener(EagleInitListener listener) {
        this.initListener = listener;
    }

    public void setLoginListener(EagleLoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * The analytics plugins are created on the user's consent, through this call.
     */
    public void onUserAgreed() {
        EaglePlatform.getInstance().createDotPlugins();
    }

    /**
     * A plugin's result: 1 init success, 2 init failed, 5 login failed, 10 pay success, 11 pay
     * failed. Handed on on the main thread.
     */
    public void onResult(final int code, final String msg) {
        // Logged on the calling thread, so every code, including the unhandled pay codes, leaves a
        // trace.
        Log.i("onResult code:" + code + " msg:" + msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case CODE_INIT_SUCCESS:
                        if (initListener != null) initListener.onSuccess();
                        // Iterating a copy lets a hook register another hook during the loop
                        // without a ConcurrentModificationException; a hook added that way is not
                        // called this time.
                        for (EagleEvent event : new ArrayList<>(events)) {
                            event.onEagleInitSuc();
                        }
                        break;
                    case CODE_INIT_FAILED:
                        if (initListener != null) initListener.onFailed(msg);
                        break;
                    case CODE_LOGIN_FAILED:
                        if (loginListener != null) loginListener.onLoginFail(msg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Login and account switch share onToken; only the listener method called differs.
     */
    public void onLoginResult(String json) {
        onToken(json, false);
    }

    public void onLogout() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) loginListener.onLogout();
            }
        });
    }

    public void onSwitchAccount(String json) {
        onToken(json, true);
    }

    /**
     * Hands the account of a login or switch to the login listener; an unreadable one is a login
     * failure.
     */
    private void onToken(final String json, final boolean isSwitch) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EagleToken token;
                try {
                    token = new EagleToken(json);
                } catch (Exception e) {
                    // onResult goes through runOnMainThread again before the login listener hears
                    // of the failure.
                    onResult(CODE_LOGIN_FAILED, "login result is not readable: " + json);
                    return;
                }
                // Checked after parsing, so an unreadable result still goes through onResult and
                // its log, while a valid token with no listener set is dropped.
                if (loginListener == null) return;
                if (isSwitch) {
                    loginListener.onSwitchAccount(token);
                } else {
                    loginListener.onLoginSuccess(token);
                }
            }
        });
    }

    /**
     * Asks the player to confirm leaving the game.
     */
    public void exitDialog() {
        // Built on getContext, so before setContext the dialog uses the Application; the negative
        // button has no listener and only dismisses, the positive one exits.
        new CommonDialog.Builder(getContext())
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitGame();
                    }
                })
                .builder().show();
    }

    public void exitGame() {
        // The activity is asked to finish first; killing the process then ends the game at once.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Process.killProcess(Process.myPid());
    }
}
