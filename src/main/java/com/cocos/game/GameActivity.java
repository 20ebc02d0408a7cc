/*
 * Hosts the Cocos game and links it to EagleSDK, EaglePlatform and EagleManager. onCreate makes
 * this activity EagleSDK's context, registers an observer through which EagleManager sends
 * JavaScript strings, and then starts SDK init. The observer queues each string onto the GL thread
 * and evaluates it through the Cocos JavaScript bridge. Lifecycle, window and activity-result
 * callbacks reach EaglePlatform after the superclass has handled them, and the back key becomes an
 * SDK exit request.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.doraemon.util.ResourceUtils;
import com.dalrerio.cocos.game.EagleManager;
import com.dalrerio.cocos.game.SdkObserver;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Host activity for the Cocos game. Each lifecycle, result and window callback but onCreate and
 * onAttachedToWindow runs the superclass first and then forwards to EaglePlatform.
 */
public class GameActivity extends Cocos2dxActivity {
    /**
     * Returns nothing. The outcome of init reaches the game only through the observer registered
     * in onCreate, and only after the script has also asked for the SDK state.
     */
    private void initSDK() {
        EagleManager.getInstance().initSdk();
    }

    @Override
    public void init() {
        // The theme is looked up by its name at runtime. It is set before super.init() so it is
        // already in place while the superclass initialises.
        setTheme(ResourceUtils.getStyleIdByName("CocosTheme"));
        super.init();
        Log.w("----------init-------------");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EaglePlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("----------onCreate-------------");
        // This must come before initSDK, because EagleManager's init, login and dialogs all take
        // EagleSDK's context.
        EagleSDK.getInstance().setContext(this);
        EagleManager.getInstance().registerJsObserver(new SdkObserver() {
            @Override
            public void update(final String evalString) {
                // update can be called from any SDK callback. runOnGLThread only queues the work,
                // so update returns before the script runs.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("evalString-->" + evalString);
                        // A typical evalString is
                        // window.adVideoAndroid.callbackJs('APP_AD_VEDIO_CLOSE',''), as built by
                        // EagleManager.notifyJs.
                        Cocos2dxJavascriptJavaBridge.evalString(evalString);
                    }
                });
            }
        });
         // Init runs after registration, so init results go to this observer and not to the
         // logging fallback that EagleManager.getJsNotify would create.
         initSDK();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are the red, green, blue, alpha, depth and stencil bit sizes. This asks
        // for 16-bit RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EaglePlatform.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The superclass never receives it, and
        // EaglePlatform.exitSDK handles the exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EaglePlatform.getInstance().exitSDK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EaglePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EaglePlatform.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EaglePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EaglePlatform.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EaglePlatform.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EaglePlatform.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EaglePlatform.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EaglePlatform.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EaglePlatform.getInstance().onStop();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        EaglePlatform.getInstance().onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        EaglePlatform.getInstance().onWindowFocusChanged(hasFocus);
    }
}
