/*
 * Splash screen that, on Android 6.0 and later, first makes sure the phone-state and
 * external-storage permissions are granted, then initializes the ad plugin, shows a splash ad
 * inside the inflated frame layout, and finally starts the game activity, which it looks up by
 * class name. On the permission path, checkAndRequestPermissions leads to
 * onRequestPermissionsResult and then to init. If a permission is denied, showPermissionDialog
 * sends the user to the system settings page, and hasDoDenied makes onResume check the permissions
 * again on return. The hasPaused flag turns jump() into a no-op while it is set, both after the
 * game has been launched and while the activity is stopped. Every lifecycle callback is also
 * forwarded to the EaglePlatform singleton.
 */
package com.dalrerio.mixsdk.sdk.plugin.ad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.doraemon.util.ResourceUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IPlugin;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.AdPlugin;
import com.ixtedor.sdk.base.ADListener;
import com.ixtedor.sdk.base.ISDKListener;
import com.ixtedor.sdk.controller.SplashAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告开屏页Activity，初始化SDK需要的一些操作，完成后跳转至游戏主界面 <br>
 * 是否显示开屏以及开屏的页面更换就在这个类更改，
 * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 */
public class SplashActivity extends Activity {
    private AdPlugin adPlugin;
    private FrameLayout mView;
    private Class<?> mainClass;
    private SplashAd mSplashAd;
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought
        // forward, so this instance closes at once and skips the permission and ad flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 判断是否启动过
            System.out.println(getClass().getSimpleName() + " 已启动，无需再次启动");
            finish();
            return;
        }
        // The layout is resolved by name at runtime, and mView is kept because showSplash renders
        // the ad into it.
        mView = (FrameLayout) View.inflate(this, ResourceUtils.getLayoutIdByName("activity_splash"), null);
        setContentView(mView);
        // Runtime permissions exist only from API 23. On older versions they are granted at
        // install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            init();
        }
    }

    /**
     * Only the ad init success callback sets this flag; a failure resets it, so a later call to
     * init() runs adPlugin.init again.
     */
    private boolean isInited = false;

    /**
     * 这里可以对部分依赖于开屏后才继续调用的SDK方法进行调用，比如一些SDK接口的初始化
     */
    private void init() {
        // The plugin is looked up once and cached. Without one that supports "ad", no splash is
        // shown and the main screen opens.
        if (adPlugin == null) {
            IPlugin plugin = EaglePlatform.getInstance().getPlugin(EaglePlatform.PLUGIN_TYPE_AD);
            if (plugin == null || !plugin.isSupportMethod("ad")) {
                jump();
                return;
            }
            adPlugin = (AdPlugin) plugin;
        }

        if (!isInited) {
            // Start time in milliseconds, used only to log how long the plugin init took.
            final long startTime = System.currentTimeMillis();
            printLogs("正在初始化。。");
            adPlugin.init(this, new ISDKListener() {
                @Override
                public void onSuccess() {
                    long costTime = System.currentTimeMillis() - startTime;
                    Log.w("EagleSDK", "AdPlugin init success !! ");
                    printLogs("初始化成功~" + costTime);
                    // showSplash below is called right after adPlugin.init returns and does not
                    // wait for this callback.
                    isInited = true;
                }

                @Override
                public void onFailed(String msg) {
                    Log.w("EagleSDK", "AdPlugin init fail " + msg);
                    printLogs("初始化失败: " + msg);
                    isInited = false;
                }
            });
        }
        // The ad unit comes from the SplashId SDK parameter. Both a failed ad and a closed ad lead
        // to jump(), so the game opens either way.
        adPlugin.showSplash(SplashActivity.this, EagleSDK.getInstance().getSDKParams().getString("SplashId"), mView,
                new ADListener() {
            @Override
            public void onAdFailed(String message) {
                super.onAdFailed(message);
                jump();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                jump();
            }
        });

    }

    private void printLogs(String message) {
        // Logs at error level under the EagleSDK tag.
        Log.e("EagleSDK", message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏期间屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the key event as handled, so Back does not close the splash.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is passed on to EaglePlatform so that the platform layer sees
        // the same lifecycle as this activity.
        EaglePlatform.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaglePlatform.getInstance().onResume();
        com.dalrerio.mixsdk.sdk.log.Log.e("EagleSDK", "onResume");
        // hasDoDenied is true only after the user has tapped the settings button in the permission
        // dialog. Permissions are checked again here and the flag is cleared, which also lets a
        // later onRestart call jump().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasDoDenied) {
            checkAndRequestPermissions();
            hasDoDenied = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaglePlatform.getInstance().onPause();
        com.dalrerio.mixsdk.sdk.log.Log.e("EagleSDK", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is stopped, for example after an ad click opens another app, jump()
        // does nothing. onRestart clears the flag and continues to the main screen, unless the
        // user comes back from the settings page, where onResume checks the permissions first.
        hasPaused = true;
        EaglePlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The platform is notified before super.onDestroy, and the cached game class is dropped.
        EaglePlatform.getInstance().onDestroy();
        super.onDestroy();
        mainClass = null;
    }

    @Override
    protected void onRestart() {
        EaglePlatform.getInstance().onRestart();
        super.onRestart();
        // The flag must be cleared before jump(), because jump() returns early while it is set.
        hasPaused = false;
        if (!hasDoDenied) {
            jump();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EaglePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EaglePlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EaglePlatform.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EaglePlatform.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        EaglePlatform.getInstance().onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied on every focus change so the bars stay hidden after
        // another window has taken focus.
        hideBottomUIMenu();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        EaglePlatform.getInstance().onWindowAttributesChanged(params);
    }

    private boolean hasPaused;

    /**
     * 进入游戏主界面
     */
    private void jump() {
        if (hasPaused) {
            return;
        }
        // The flag is set before the launch, so a second trigger, such as the ad closing after it
        // failed or a later onRestart, returns early.
        hasPaused = true;

        try {
            if (mainClass == null) {
                // The game activity is resolved by name at runtime. If the class is absent,
                // ClassNotFoundException reaches the catch below, which only prints the stack
                // trace.
                mainClass = Class.forName("com.cocos.game.GameActivity");
            }
            Intent intent = new Intent(SplashActivity.this, mainClass);
            // On API 19 and below this activity finishes before the game starts; on newer versions
            // the order is reversed. Either way the overridden finish() also applies the anim_no
            // transition.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                finish();
                startActivity(intent);
            } else {
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The same resource is used for both the enter and the exit animation; a resource ID of 0
        // means no animation.
        overridePendingTransition(getAnimResID("anim_no"), getAnimResID("anim_no"));
    }

    /**
     * getIdentifier returns 0 when the name is not found. A non-positive result, or any exception,
     * yields 0.
     */
    private int getAnimResID(String name) {
        int resid = 0;
        try {
            resid = getResources().getIdentifier(name, "anim", getPackageName());
            if (resid <= 0) {
                resid = 0;
            }
        } catch (Exception ignored) {
        }
        return resid;
    }

    protected void hideBottomUIMenu() {
        // Below KITKAT only the navigation bar is hidden, because IMMERSIVE_STICKY is available
        // only from API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // for new api versions.
        {
            View decorView = getWindow().getDecorView();
            // 大于4.4的系统隐藏状态栏，小于该系统不隐藏
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Holds the permissions found missing, which are turned into the array passed to
     * requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * onRequestPermissionsResult handles only this code; results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private boolean hasDoDenied;

    private void checkAndRequestPermissions() {
        // Each permission is checked on its own so that only the missing ones are requested. For
        // example, if only storage is denied, the request array is {WRITE_EXTERNAL_STORAGE}.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With nothing missing, no system prompt appears and the ad flow starts at once.
        if (mNeedRequestPMSList.size() == 0) {
            init();
        } else {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(SplashActivity.this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // The current state is checked again with checkSelfPermission instead of reading
                // grantResults, so init runs only when both permissions now hold.
                if (hasNecessaryPMSGranted()) {
                    init();
                } else {
                    showPermissionDialog();
                }
                break;
        }
    }

    // android 6.0 以上的权限管理
    private boolean hasNecessaryPMSGranted() {
        // Both permissions must be granted; if either is denied, the result is false and the
        // dialog is shown.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);
    }

    // 提示用户去应用设置界面手动开启权限
    private void showPermissionDialog() {
        // The dialog is not cancelable, so the user must choose a button. Cancel finishes the
        // splash without opening the game; the other button opens the app's settings page.
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("权限申请")
                .setMessage(ResourceUtils.getStringIdByName("message_permission_detail"))
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI with this app's package name selects its own details
                        // page in Settings.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                        // onResume reads this flag on return from Settings, and onRestart skips
                        // jump() while it is set.
                        hasDoDenied = true;
                    }
                })
                .show();
    }
}
