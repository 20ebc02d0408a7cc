/*
 * Robolectric tests of app start-up: the launch page's window and its device id, GameActivity's
 * theme, engine view and init, script-to-native routing through JSHelper.callAndroidMethod, the
 * init-failure dialog with exit and retry, and how the launch page goes on to the game once
 * permissions are granted or explained. Results are read from ShadowLog messages, the value
 * SPUtils stores under "oha_did", and the intents the application records as started.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrerio.cocos.game.JSHelper;
import com.dalrerio.cocos.game.PermissionActivity;
import com.dalrerio.mixsdk.sdk.EagleApplication;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.doraemon.eg.SPUtils;
import com.dalrerio.mixsdk.sdk.utils.PrivacyUtils;
import com.doraemon.util.PermissionUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Before
    public void setUp() {
        // Clears captured logs, so logged() only sees messages from this test.
        ShadowLog.clear();
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /**
     * Resolves the id by name and returns it as a TextView; an unknown id gives null.
     */
    private static TextView view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    @Test
    public void startOpensTheFullScreenLaunchPageAndMakesTheDeviceIdOnce() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The manifest's application class is the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EagleApplication);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        String did = SPUtils.getString("oha_did", "");
        // The device id is stored as 32 characters, and getDeviceID returns that stored value
        // instead of making a new one.
        assertEquals(32, did.length());
        assertEquals(did, com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils.getDeviceID(activity));
    }

    @Test
    public void gameActivityStartsTheEngineAndInitAndRoutesScriptCalls() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        int theme = shadowOf(game).callGetThemeResId();
        assertEquals(game.getResources().getIdentifier("CocosTheme", "style", game.getPackageName()), theme);
        assertTrue(shadowOf(game).getContentView() instanceof Cocos2dxGLSurfaceView);
        // Identity check: the SDK holds this very activity as its context.
        assertTrue(EagleSDK.getInstance().getContext() == game);
        assertTrue(logged("init"));

        JSHelper.callAndroidMethod("openShop", "{\"id\":1}");
        // A call is logged with its method name and its params wrapped in a map.
        assertTrue(logged("invoke openShop {params={\"id\":1}}"));
        ShadowLog.clear();
        JSHelper.callAndroidMethod("", "{}");
        // An empty method name is not invoked, so no invoke line is logged.
        assertFalse(logged("invoke  {params={}}"));
    }

    @Test
    public void initFailureOffersExitAndRetry() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // An injected init failure shows its message verbatim in a CommonDialog.
        EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_FAILED, "init failed: boom");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("init failed: boom", view(dialog, "tv_eagle_warm_content").getText().toString());
        assertEquals("退出", view(dialog, "btn_eagle_warm_negative").getText().toString());
        TextView retry = view(dialog, "btn_eagle_warm_positive");
        assertEquals("重试", retry.getText().toString());
        ShadowLog.clear();
        // Retry closes the dialog and runs init again, logged anew after the clear.
        retry.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logged("init"));
    }

    @Test
    public void launchGoesToTheGameWhenPermissionsAreGrantedOrExplained() {
        // Privacy consent is marked as given before launching.
        PrivacyUtils.setUserAgree(true);
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the launch page starts the game directly and finishes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // denied before: the request screen closes and the explanation goes on to the game
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric must report that a rationale should be shown, so the permission path takes
        // its explanation branch.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        PermissionActivity explained = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The next started intent is the permission request screen; building it from that intent
        // lets it finish and start the game.
        PermissionUtils.PermissionActivity request = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(request.isFinishing());
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(explained.isFinishing());
    }
}
