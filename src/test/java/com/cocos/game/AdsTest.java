/*
 * Robolectric tests that drive GameActivity, its script bridge and the splash screen through the
 * ad flows, judging each result by the scripts the bridge records and the messages ShadowLog
 * captures. startGame launches the game, drains the main looper and notes how many scripts already
 * exist, so scripts() returns only what a test's own calls produce. Each test then calls a
 * JSHelper entry point and idles the looper before asserting. Some tests swap a static or
 * singleton field by reflection and restore it in a finally block, so later tests in the same
 * process see the original value. The splash tests grant or withhold two permissions and inspect
 * the intents and dialogs that follow.
 */
package com.cocos.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dalrerio.cocos.game.EagleManager;
import com.dalrerio.cocos.game.JSHelper;
import com.dalrerio.cocos.game.XGManager;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.AdPlugin;
import com.dalrerio.mixsdk.sdk.plugin.xg.XGListener;
import com.dalrerio.mixsdk.sdk.plugin.ad.SplashActivity;
import com.thinkfly.plugins.coludladder.utils.FixTimeUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Granted together before a splash launch so that its permission step passes at once.
     */
    private static final String READ_PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Number of bridge scripts already recorded when startGame returned; scripts() slices from
     * this index.
     */
    private int seen;

    @Before
    public void setUp() {
        // Clears captured logs so that logAt positions and its -1 result reflect only this test.
        ShadowLog.clear();
    }

    /** The game started: the default channel inits and logs in, then the reward video preloads. */
    private void startGame() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the init and login work it posted.
        Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        // Init has to be logged before the script count is taken, or startup scripts would leak
        // into scripts().
        assertTrue(logAt("default sdk init success") >= 0);
        seen = Cocos2dxJavascriptJavaBridge.getScripts().size();
        // Clearing here drops the startup preload's messages, so a later load message must come
        // from the test's own calls.
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted callbacks finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts evaluated since startGame. */
    private List<String> scripts() {
        List<String> all = Cocos2dxJavascriptJavaBridge.getScripts();
        // Returns a view over the bridge's list; each call makes a fresh view, so callers call it
        // again after more scripts arrive instead of keeping an old one.
        return all.subList(seen, all.size());
    }

    private static String js(String event, String params) {
        // Builds the exact callback text, e.g. js("APP_AD_VEDIO_CLOSE", "") gives
        // "window.adVideoAndroid.callbackJs('APP_AD_VEDIO_CLOSE','')"; params are inserted without
        // escaping.
        return "window.adVideoAndroid.callbackJs('" + event + "','" + params + "')";
    }

    /**
     * Returns the index of the first exactly equal message, so order checks compare first
     * occurrences.
     */
    private static int logAt(String msg) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.equals(msg)) return i;
        }
        return -1;
    }

    private void assertShownToTheEnd(List<String> scripts) {
        // Exactly show, finish and close, in that order, with no extra callback.
        assertEquals(3, scripts.size());
        assertEquals(js("APP_AD_VEDIO_ON_SHOW", ""), scripts.get(0));
        String finish = scripts.get(1);
        String prefix = "window.adVideoAndroid.callbackJs('APP_AD_VEDIO_PLAY_FINISH','";
        assertTrue(finish, finish.startsWith(prefix));
        // The timestamp sits between the prefix and the two trailing characters "')"; for
        // "...PLAY_FINISH','12345')" this parses 12345.
        long time = Long.parseLong(finish.substring(prefix.length(), finish.length() - 2));
        // The timestamp must lie within 10 seconds of the FixTimeUtils corrected clock.
        assertTrue(Math.abs(FixTimeUtils.getInstance().getCurrentTimeMillisWithFix() - time) < 10000);
        assertEquals(js("APP_AD_VEDIO_CLOSE", ""), scripts.get(2));
    }

    @Test
    public void rewardVideoPreloadedAfterInitShowsAtOnceAndPreloadsAgain() {
        startGame();
        // The reward video preloaded during startup, so one idle is enough to show it to the end.
        JSHelper.showRewardVideo();
        idle();
        assertShownToTheEnd(scripts());
        int shown = logAt("onRewardedAdShow");
        int loaded = logAt("load RewardVideo ad success !");
        assertTrue(shown >= 0);
        // With the startup preload cleared from the logs, the first load success must follow the
        // close; if no load was logged, loaded is -1 and this fails.
        assertTrue("no load before the show, a new one after the close", loaded > logAt("onRewardedAdClosed"));
        assertTrue(logAt("onRewardVideoCached....缓存成功") > loaded);
    }

    @Test
    public void fullVideoLoadsOnDemandAndShowsWhenReady() {
        startGame();
        JSHelper.showFullVideo();
        // The full video has no preload: nothing reaches the script until the looper runs the
        // load.
        assertTrue(scripts().isEmpty());
        idle();
        assertShownToTheEnd(scripts());
        assertTrue(logAt("onRewardVideoCached....缓存成功") >= 0);
        // The cache callback has to come before the show.
        assertTrue(logAt("onRewardVideoCached....缓存成功") < logAt("onRewardedAdShow"));
    }

    @Test
    public void failedLoadReachesTheScriptAndTheNextRequestLoadsAgain() throws Exception {
        startGame();
        Field id = EagleManager.class.getDeclaredField("fullVideoId");
        Field manager = EagleManager.class.getDeclaredField("mFullVideoManager");
        id.setAccessible(true);
        manager.setAccessible(true);
        Object fullVideoId = id.get(null);
        // An empty static id and a null cached manager make the next request start from the empty
        // id.
        id.set(null, "");
        manager.set(EagleManager.getInstance(), null);
        try {
            JSHelper.showFullVideo();
            idle();
            // Each failed request sends exactly one error script.
            assertEquals(1, scripts().size());
            assertEquals(js("APP_AD_VEDIO_ERROR", "code 1"), scripts().get(0));
            // A second request produces its own error, so the failure is not remembered and no
            // request is swallowed.
            JSHelper.showFullVideo();
            idle();
            assertEquals(2, scripts().size());
            assertEquals(js("APP_AD_VEDIO_ERROR", "code 1"), scripts().get(1));
        } finally {
            // Putting back the id and nulling the manager again keeps a manager built from the
            // empty id from outliving this test.
            id.set(null, fullVideoId);
            manager.set(EagleManager.getInstance(), null);
        }
    }

    @Test
    public void callerHearsTheShowAsAShow() {
        startGame();
        List<String> heard = new ArrayList<>();
        // The listener records every callback it receives; only a single show may arrive.
        new XGManager("caller", "1").loadVideo(new XGListener() {
            public void onXGShow() { heard.add("show"); }
            public void onXGClick() { heard.add("click"); }
        });
        idle();
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void splashWithoutAnAdPluginOpensTheGame() throws Exception {
        // Both permissions are granted so that the splash reaches the ad-plugin step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE, WRITE_STORAGE);
        Field field = EaglePlatform.class.getDeclaredField("adPlugin");
        field.setAccessible(true);
        Object plugin = field.get(EaglePlatform.getInstance());
        // A plugin that supports no method stands in for one without splash support; the original
        // is restored in finally.
        field.set(EaglePlatform.getInstance(), new AdPlugin() {
            public boolean isSupportMethod(String method) { return false; }
        });
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            field.set(EaglePlatform.getInstance(), plugin);
        }
    }

    @Test
    public void splashWithPermissionsInitsAdsAndOpensTheGameOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE, WRITE_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The expected message includes its trailing spaces, because logAt matches exactly.
        assertTrue(logAt("AdPlugin init success !! ") >= 0);
        ShadowActivity shadow = shadowOf(splash);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // A second poll returns null, so the game was started only once.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithPermissionDeniedAsksUntilCancelledAndIgnoresBack() {
        // No permissions are granted here, so the splash asks for them with request code 100.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // Back returns true, meaning the key is consumed, and the splash stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // Two denials, one for each requested permission, bring up the explanation dialog.
        splash.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(splash.getResources().getIdentifier("message_permission_detail", "string",
                splash.getPackageName())), shadowOf(dialog).getMessage().toString());
        // The positive button opens this app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());

        // Coming back from settings makes the splash ask again, so the next request is a new
        // object.
        controller.pause().stop().restart().start().resume();
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertNotSame(request, again);
        splash.onRequestPermissionsResult(100, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        // The negative button on the second dialog finishes the splash.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        // Drains every started intent; intents with no component, such as the settings one, pass,
        // but none may target GameActivity.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), started.getComponent() != null
                    && GameActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
