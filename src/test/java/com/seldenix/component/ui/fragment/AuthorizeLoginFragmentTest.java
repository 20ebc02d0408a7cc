package com.seldenix.component.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.doraemon.util.SizeUtils;
import com.alibaba.fastjson.JSONObject;
import com.gamesdk.sdk.common.config.SDKConfig;
import com.gamesdk.sdk.common.sdk.GameSDKListener;
import com.gamesdk.sdk.user.network.UserNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeLoginFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Collects what the game listener receives, as "ok <userId>" or "fail <reason>".
     */
    private final StringBuilder results = new StringBuilder();

    private final EagleLoginListener game = new EagleLoginListener() {
        public void onLoginSuccess(EagleToken token) { results.append("ok ").append(token.getUserId()); }
        public void onLoginFail(String reason) { results.append("fail ").append(reason); }
        public void onLogout() { }
        public void onSwitchAccount(EagleToken token) { }
    };

    /**
     * Hosts the fragment in a fresh FragmentActivity under android.R.id.content. The listener is
     * set before the fragment is added.
     */
    private View open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        EagleSDK.getInstance().setLoginListener(game);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AuthorizeLoginFragment.getInstance("main")).commitNow();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Every test here calls open first, which sets controller before this destroy runs.
     */
    @After
    public void close() {
        controller.destroy();
    }

    private static <T extends View> T view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    /**
     * Advances the main looper clock by ms, running the delayed posts that fall due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers a package under the box's name, which the fragment's installed check then finds.
     */
    private void installBox() {
        PackageInfo info = new PackageInfo();
        info.packageName = SDKConfig.getBoxPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the authorize button; returns the box page it opened. */
    private Intent tap(View root) {
        view(root, "btn_author_login").performClick();
        // The box page opens after a delay, so 300 ms is idled before reading the started
        // activity.
        idle(300);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sends the box's reply as a broadcast restricted to the app's AUTH_SIGN permission. idle(0)
     * runs the receiver on the main looper.
     */
    private void answer(int code, String ticketJson) {
        app.sendBroadcast(new Intent(SDKConfig.getBoxPackageName() + ".auth.sign")
                .putExtra("code", code).putExtra("ticketJson", ticketJson), app.getPackageName() + ".permission.AUTH_SIGN");
        idle(0);
    }

    private static void assertButtonsShown(View root) {
        assertEquals(View.VISIBLE, view(root, "btn_author_login").getVisibility());
        assertEquals(View.GONE, view(root, "ll_loading_views").getVisibility());
    }

    /**
     * Native graphics mode is needed so that getPixel returns the pixels actually drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsBoxNameAndRoundedBackground() {
        View root = open();
        assertEquals("玩呗授权登录", ((TextView) view(root, "btn_author_login")).getText().toString());
        Bitmap bg = ((BitmapDrawable) ((ImageView) view(root, "iv_author_bg")).getDrawable()).getBitmap();
        // The background is 60 dp high. Its bottom-left pixel is transparent while the top-left
        // and centre are opaque, so the bottom corner is rounded and the top is not.
        assertEquals(SizeUtils.dp2px(60), bg.getHeight());
        assertEquals(0, bg.getPixel(0, bg.getHeight() - 1) >>> 24);
        assertEquals(0xFF, bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2) >>> 24);
        assertEquals(0xFF, bg.getPixel(0, 0) >>> 24);
    }

    @Test
    public void boxTicketLogsIn() {
        installBox();
        View root = open();
        view(root, "btn_author_login").performClick();
        // While waiting, the loading views show and the button is INVISIBLE, so it keeps its space
        // in the layout.
        assertEquals(View.VISIBLE, view(root, "ll_loading_views").getVisibility());
        assertEquals(View.INVISIBLE, view(root, "btn_author_login").getVisibility());
        idle(300);
        Intent sign = shadowOf(app).getNextStartedActivity();
        // The sign link carries this app's package and the box game id as query parameters.
        assertEquals("xybox://" + SDKConfig.getBoxPackageName() + "/sign?user_package_name=" + app.getPackageName()
                + "&gameId=" + SDKConfig.getBoxGameId(), sign.getDataString());

        // Code 1 with a ticket shows the success tip at once and caches ext with boxAppPackage.
        // The activity finishes only after the 800 ms idle.
        answer(1, "{\"ticket\":\"t-login\",\"ext\":{\"box\":1}}");
        assertEquals("登录成功", ((TextView) view(root, "tv_authorize_tips")).getText().toString());
        assertTrue(app.getSharedPreferences("box_cache", Context.MODE_PRIVATE).getString("ext", "").contains("boxAppPackage"));
        assertFalse(activity.isFinishing());
        idle(800);
        assertTrue(activity.isFinishing());
        assertTrue(results.toString(), results.toString().matches("ok \\w+"));
    }

    @Test
    public void cancelAndOtherCodesRestoreButtons() {
        installBox();
        View root = open();
        tap(root);
        // Code 2 means cancel and shows a toast. Code 3 restores the buttons without closing the
        // activity.
        answer(2, null);
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        assertButtonsShown(root);

        tap(root);
        answer(3, null);
        assertButtonsShown(root);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boxNotInstalledOpensBoxHost() {
        View root = open();
        // Without the box installed, the tap opens the box_host page with ACTION_VIEW instead of
        // the sign page.
        Intent page = tap(root);
        assertButtonsShown(root);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SDKConfig.getGameConfig("box_host"), page.getDataString());
    }

    @Test
    public void badTicketRestoresButtonsAndReportsCode() {
        installBox();
        View root = open();
        tap(root);
        // A ticket JSON with no ticket field restores the buttons.
        answer(1, "{}");
        assertButtonsShown(root);

        // Logging in with t-used directly first makes the later box login with the same ticket
        // fail. The failure reaches the listener as code 1002.
        UserNetwork.getInstance().ticketLogin("t-used", new GameSDKListener() {
            public void onSuc(JSONObject json, String msg) { }
            public void onFail(String msg, int code) { }
        });
        tap(root);
        answer(1, "{\"ticket\":\"t-used\"}");
        assertButtonsShown(root);
        idle(800);
        assertTrue(results.toString(), results.toString().startsWith("fail 1002"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void boxThatCannotOpenTheSignPageRestoresButtons() {
        installBox();
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // sign link fails to open.
        shadowOf(app).checkActivities(true);
        View root = open();
        tap(root);
        assertButtonsShown(root);
    }

    @Test
    public void leavingBeforeTheBoxOpensStartsNothing() {
        installBox();
        View root = open();
        // Removing the fragment within the 300 ms delay means the box page is never started.
        view(root, "btn_author_login").performClick();
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        idle(300);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherLoginShowsAccountLogin() {
        View root = open();
        // The other-login button replaces this fragment with LoginByAccountFragment.
        view(root, "btn_other_login").performClick();
        idle(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof LoginByAccountFragment);
    }
}
