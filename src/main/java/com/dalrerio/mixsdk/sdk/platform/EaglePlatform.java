/*
 * A process-wide singleton that builds plugins by reflection from class names in the SDK settings
 * and forwards the game's calls to them. init makes the user plugin, which then serves login and
 * the other account calls. Pay, privacy and ad plugins are made lazily on first use and kept; dot
 * plugins are made once when requested. When a plugin is missing, some calls report a failure
 * through EagleSDK.onResult or the given listener, and the rest fall back or do nothing. Activity
 * lifecycle calls go to the activity callback held by EagleSDK.
 */
package com.dalrerio.mixsdk.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dalrerio.mixsdk.sdk.ActivityCallbackAdapter;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.EagleUserAdapter;
import com.dalrerio.mixsdk.sdk.IDotPlugin;
import com.dalrerio.mixsdk.sdk.IPay;
import com.dalrerio.mixsdk.sdk.IPlugin;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.base.BasePlugin;
import com.dalrerio.mixsdk.sdk.listeners.Callable;
import com.dalrerio.mixsdk.sdk.listeners.EagleCertificationInfoListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.listeners.EaglePrivacyListener;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.plugin.AdPlugin;
import com.dalrerio.mixsdk.sdk.plugin.xg.XGListener;
import com.doraemon.dialog.WebViewDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's entry to the SDK: creates the plugins named in the settings and routes each call to
 * them.
 */
public class EaglePlatform {
    /**
     * The only type number getPlugin accepts; any other number returns null.
     */
    public static final int PLUGIN_TYPE_AD = 14;

    /**
     * Created at class load; every plugin field below starts null and is filled by the method that
     * first needs it.
     */
    private static final EaglePlatform INSTANCE = new EaglePlatform();
    private EagleUserAdapter userPlugin;
    private BasePlugin privacyPlugin;
    private AdPlugin adPlugin;
    private List<IDotPlugin> dotPlugins;
    private IPay payPlugin;

    public static EaglePlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the class named under the settings key: with the activity when it takes one, else
     * with no argument. Null when the key is unset or the class cannot be made.
     */
    private static Object createPlugin(String key, Activity activity) {
        String className = EagleSDK.getInstance().getSDKParams().getString(key);
        // The name is trimmed, so spaces around it in the settings are harmless; a null or empty
        // name gives null without any log.
        return TextUtils.isEmpty(className) ? null : newPlugin(key, className.trim(), activity);
    }

    private static Object newPlugin(String key, String className, Activity activity) {
        try {
            Class<?> clazz = Class.forName(className);
            // The Activity constructor is tried only when an activity is given; a class without a
            // public one falls back to its public no-argument constructor.
            if (activity != null) {
                try {
                    return clazz.getConstructor(Activity.class).newInstance(activity);
                } catch (NoSuchMethodException ignored) {
                }
            }
            return clazz.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("plugin " + className + " of " + key + " can not be created: " + e);
            return null;
        }
    }

    /**
     * The classes named, comma separated, under the settings key.
     */
    public List<Object> createPlugins(String key) {
        List<Object> plugins = new ArrayList<>();
        String names = EagleSDK.getInstance().getSDKParams().getString(key);
        // Split on commas with each name trimmed: "a.B, c.D" yields two plugins, and a doubled
        // comma gives an empty name that cannot be loaded, so it is logged and skipped.
        for (String name : TextUtils.isEmpty(names) ? new String[0] : names.split(",")) {
            // No activity is passed, so plugins in these lists always get their no-argument
            // constructor.
            Object plugin = newPlugin(key, name.trim(), null);
            if (plugin != null) plugins.add(plugin);
        }
        return plugins;
    }

    /**
     * The application listeners named in the settings.
     */
    public List<Object> createApplicationListeners() {
        return createPlugins("Eagle_Application_Listeners");
    }

    /**
     * The dot (analytics) plugins are made once, after the user agreed to the privacy terms.
     */
    public synchronized void createDotPlugins() {
        // A non-null list means it was already built, so later calls do nothing even if it ended
        // up empty.
        if (dotPlugins != null) return;
        dotPlugins = new ArrayList<>();
        for (Object plugin : createPlugins("Eagle_Dot_Plugins")) {
            // A listed class that is not an IDotPlugin makes this cast throw ClassCastException.
            dotPlugins.add((IDotPlugin) plugin);
        }
    }

    /**
     * Each call makes the user plugin anew, which starts the channel's init; the result reaches
     * the listener through EagleSDK.onResult.
     */
    public void init(Context context, EagleInitListener listener) {
        Log.i("init");
        // The listener is stored first so that the failure reported below, or a result the plugin
        // reports while it is being built, finds it.
        EagleSDK.getInstance().setInitListener(listener);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        userPlugin = (EagleUserAdapter) createPlugin("Eagle_User_Plugin", (Activity) context);
        if (userPlugin == null) {
            // On failure the field is now null, so any earlier user plugin is dropped and later
            // account calls become no-ops.
            EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_FAILED, "no user plugin");
        }
    }

    public void login(Context context, EagleLoginListener listener) {
        EagleSDK.getInstance().setLoginListener(listener);
        // Login needs a user plugin from init; without one, CODE_LOGIN_FAILED goes out through
        // onResult.
        if (userPlugin != null) {
            userPlugin.login();
        } else {
            EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, "no user plugin");
        }
    }

    public void exitSDK() {
        if (userPlugin != null) {
            userPlugin.exit();
        } else {
            // Without a user plugin, the SDK's own exit dialog is shown instead.
            EagleSDK.getInstance().exitDialog();
        }
    }

    // default channel: the user plugin's account calls and the pay plugin
    public void logout() {
        if (userPlugin != null) userPlugin.logout();
    }

    public void switchLogin() {
        if (userPlugin != null) userPlugin.switchLogin();
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin != null) userPlugin.submitExtraData(data);
    }

    public boolean showAccountCenter() {
        // False both when there is no user plugin and when the plugin itself returns false.
        return userPlugin != null && userPlugin.showAccountCenter();
    }

    public void getPlayerCertificationInfo(EagleCertificationInfoListener listener) {
        // With no user plugin, the listener is never called.
        if (userPlugin != null) userPlugin.getPlayerCertificationInfo(listener);
    }

    public void realNameRegister() {
        if (userPlugin != null) userPlugin.realNameRegister();
    }

    public void queryAntiAddiction() {
        if (userPlugin != null) userPlugin.queryAntiAddiction();
    }

    /**
     * The pay plugin is made on the first payment; the result comes back as EagleSDK.onResult
     * 10 (paid) or 11 (not paid).
     */
    public void pay(Context context, PayParams params) {
        // A failed creation leaves the field null, so the next pay tries again; the context must
        // be an Activity for the cast.
        if (payPlugin == null) {
            payPlugin = (IPay) createPlugin("Eagle_Pay_Plugin", (Activity) context);
        }
        if (payPlugin != null) {
            payPlugin.pay(params);
        } else {
            EagleSDK.getInstance().onResult(EagleSDK.CODE_PAY_FAILED, "no pay plugin");
        }
    }

    public void showPrivacyDialog(Activity activity, final EaglePrivacyListener listener) {
        // Kept after the first call; it is created without an activity, so the plugin class needs
        // a public no-argument constructor.
        if (privacyPlugin == null) {
            privacyPlugin = (BasePlugin) createPlugin("Eagle_Privacy_Plugin", null);
        }
        if (privacyPlugin == null) {
            Log.e("showPrivacyDialog: no privacy plugin");
            return;
        }
        privacyPlugin.start(activity, "showPrivacyDialog", new Callable<Object>() {
            @Override
            public void call(Object result) {
                // Only an exact Boolean.TRUE counts as agreement; false, null or any other result
                // leaves the listener uncalled, and a null listener is allowed.
                if (Boolean.TRUE.equals(result) && listener != null) {
                    listener.onUserAgreed();
                }
            }
        });
    }

    public void reportEvent(Context context, String eventName, Map<String, Object> params) {
        // Null until createDotPlugins has run, so events sent before then are dropped.
        if (dotPlugins == null) return;
        for (IDotPlugin plugin : dotPlugins) {
            plugin.reportEvent(context, eventName, params);
        }
    }

    /**
     * Hands the method to the privacy plugin when it supports it.
     */
    public void invoke(Context context, String method, Map<String, Object> params) {
        Log.i("invoke " + method + " " + params);
        // Works only after showPrivacyDialog has created the privacy plugin; start gets a null
        // callback, so no result comes back.
        if (privacyPlugin != null && privacyPlugin.isSupportMethod(method)) {
            privacyPlugin.start(context, method, null);
        }
    }

    public void showWebViewDialog(Context context, String url) {
        Log.i("showWebViewDialog " + url);
        WebViewDialog dialog = new WebViewDialog(context);
        dialog.loadUrl(url);
        dialog.show();
    }

    public IPlugin getPlugin(int type) {
        // The ad plugin is created lazily with its no-argument constructor and kept for later
        // calls.
        if (type != PLUGIN_TYPE_AD) return null;
        if (adPlugin == null) {
            adPlugin = (AdPlugin) createPlugin("Eagle_Ad_Plugin", null);
        }
        return adPlugin;
    }

    public void loadVideo(Context context, String spaceId, XGListener listener) {
        AdPlugin plugin = (AdPlugin) getPlugin(PLUGIN_TYPE_AD);
        if (plugin == null) {
            // A missing ad plugin is reported to the listener at once, the same way as a failed
            // load.
            listener.onXGFailed("no ad plugin");
            return;
        }
        plugin.loadVideo((Activity) context, spaceId, listener);
    }

    public void showVideo(String spaceId) {
        AdPlugin plugin = (AdPlugin) getPlugin(PLUGIN_TYPE_AD);
        // Does nothing when there is no ad plugin or no video loaded for the space id.
        if (plugin != null) plugin.showVideo(spaceId);
    }

    private ActivityCallbackAdapter callback() {
        ActivityCallbackAdapter callback = EagleSDK.getInstance().getActivityCallback();
        // When EagleSDK has no callback set, a fresh ActivityCallbackAdapter receives the event,
        // so lifecycle calls never reach a null callback.
        return callback != null ? callback : new ActivityCallbackAdapter();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        callback().onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        callback().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        callback().onNewIntent(intent);
    }

    public void onPause() {
        callback().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callback().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        callback().onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        callback().onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        callback().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        callback().onSaveInstanceState(outState);
    }

    public void onStart() {
        callback().onStart();
    }

    public void onStop() {
        callback().onStop();
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        callback().onWindowAttributesChanged(params);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        callback().onWindowFocusChanged(hasFocus);
    }
}
