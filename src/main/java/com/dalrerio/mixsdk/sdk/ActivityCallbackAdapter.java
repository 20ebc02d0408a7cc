/*
 * Empty hooks for the game activity's lifecycle, so a subclass overrides only the callbacks it
 * needs. EagleSDK keeps one instance through setActivityCallback and getActivityCallback; the
 * calls arrive in whatever order the holder forwards them.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The game activity's lifecycle as EaglePlatform hands it on; each call does nothing unless
 * overridden.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    /**
     * grantResults matches permissions index by index, as in the activity callback of the same
     * name.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
