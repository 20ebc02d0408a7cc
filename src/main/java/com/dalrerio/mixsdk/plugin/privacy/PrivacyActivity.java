/*
 * Launch screen that keeps the game behind privacy consent. If the user already agreed, it goes
 * straight to the game activity. Otherwise it shows PrivacyDialog with auto-close off and itself
 * as the listener, so tapping agree runs the same jump. The game activity's class name comes from
 * the "Eagle_Game_Activity" meta-data, and the SDK is told of consent just before the jump.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.utils.PrivacyUtils;

public class PrivacyActivity extends Activity implements PrivacyDialog.OnClickListener {

    private PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        if (PrivacyUtils.hasUserAgreed()) {
            jumpToGameActivity();
        } else {
            privacyDialog = new PrivacyDialog(this);
            String requestPermissions = EagleSDK.getInstance().getSDKParams().getString("privacy_permissions");
            boolean isRequestPermissions = "true".equals(requestPermissions);//是否请求动态权限
            // Auto-close is off, so the dialog stays up until this activity finishes, and
            // onDestroy dismisses it so the window is not leaked.
            privacyDialog.setAutoClose(false).setOnClickListener(this).setRequestPermissions(isRequestPermissions).show();
        }


    }

    private void jumpToGameActivity() {
        // When the intent only brought an existing task to the front, an instance is already
        // running, so this activity closes without notifying or relaunching.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            System.out.println(this.getClass().getSimpleName() + " 已启动，无需再次启动");
            finish();
        } else {
            PluginConstant.notifyUserAgreedOnDelay();
            try {
                Intent intent = new Intent();
                String gameActivity = EagleSDK.getInstance().getMetaData().getString("Eagle_Game_Activity");
                intent.setComponent(new ComponentName(getPackageName(), gameActivity));
                // API 19 and below finish before starting. Newer versions start first and apply a
                // fade, and the fade has to come right after startActivity.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    finish();
                    startActivity(intent);
                } else {
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    public void onPositiveClick() {
        jumpToGameActivity();
    }


}
