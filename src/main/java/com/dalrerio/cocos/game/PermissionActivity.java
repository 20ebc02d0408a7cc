/*
 * Entry screen that shows a blank, white, fullscreen view and asks EaglePlatform to show its
 * privacy dialog. Once the user agrees, it requests storage-write and phone-state permissions,
 * then launches GameActivity by component name and finishes. The game starts whatever the
 * permission outcome.
 */
package com.dalrerio.cocos.game;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.doraemon.eg.CommonUtil;
import com.doraemon.util.PermissionUtils;
import com.dalrerio.mixsdk.sdk.listeners.EaglePrivacyListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;

public class PermissionActivity extends FragmentActivity {
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private void checkPermission() {
        // Granted, denied and rationale all call startGame, so permissions never block the start.
        // The rationale callback starts the game without calling shouldRequest.
        PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                startGame();
            }

            @Override
            public void onDenied() {
                startGame();
            }
        }).rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                startGame();
            }
        }).request();
    }

    private void startGame() {
        Intent intent = new Intent();
        // The class is named by a string under the package name from CommonUtil, so renaming
        // GameActivity is not caught at compile time.
        intent.setComponent(new ComponentName(CommonUtil.getAppPackageName(), "com.cocos.game.GameActivity"));
        startActivity(intent);
        // finish keeps this screen out of the back stack once the game is running.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // comes ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        this.setContentView(linearLayout);
        // Only onUserAgreed is overridden, so nothing after the white screen happens until the
        // user agrees.
        EaglePlatform.getInstance().showPrivacyDialog(this, new EaglePrivacyListener() {
            @Override
            public void onUserAgreed() {
                checkPermission();
            }
        });
    }
}
