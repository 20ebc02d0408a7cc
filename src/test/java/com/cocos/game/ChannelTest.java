/*
 * Robolectric tests for the channel layer. Launching GameActivity drives SDK init and login,
 * EagleSDK.onResult injects channel results, and the tests check the dialogs, toasts, logs and
 * bridge scripts that follow. The shared EaglePlatform singleton is called directly for login,
 * account switch, logout, pay, extra data, certification and the account centre. The text and
 * click helpers find dialog views by resource-id name at run time, so the layouts' id names are
 * part of what these tests pin down. State a test changes on a singleton, such as the pay-success
 * flag, is put back in a finally block.
 */
package com.cocos.game;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalrerio.cocos.game.EagleManager;
import com.dalrerio.cocos.game.JSHelper;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.test.services.TestSdkManager;
import com.dalrerio.mixsdk.sdk.test.widgets.CertificationInfoDialog;
import com.dalrerio.mixsdk.sdk.test.widgets.ExtendDialog;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.doraemon.eg.SPUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The one platform instance, shared by every test in the process.
     */
    private final EaglePlatform platform = EaglePlatform.getInstance();

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    /**
     * True if any captured message equals msg exactly.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GameActivity launch() {
        // Builds a new activity on each call; the second login in loginSwitchAndLogoutReachTheGame
        // relies on this.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * findViewById returns null for an unknown id, so a renamed id shows up as a
     * NullPointerException.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
    }

    @Test
    public void startInitsTheChannelLogsInAndAnswersEachCheckOnce() {
        launch();
        assertTrue(logged("default sdk init success"));
        // a failed init then retry: init starts afresh while the game is already checking
        EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_FAILED, "init failed");
        idle();
        // Scripts are counted after the failure dialog appears, so only scripts from the retry and
        // the checks are compared.
        int before = Cocos2dxJavascriptJavaBridge.getScripts().size();
        ShadowLog.clear();
        // The positive button on the init-failure dialog starts init again.
        click(ShadowDialog.getLatestDialog(), "btn_eagle_warm_positive");
        // This check arrives while the retried init is still running.
        JSHelper.checkSDKState();
        // init succeeds first; the check is answered only once the login that follows succeeds
        for (int i = 0; i < 50 && !logged("onResult code:1 msg:init success"); i++) {
            // Runs one task at a time, at most 50, until init success is logged, leaving the login
            // that follows still queued.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // One more task still yields no script, so the check waits for the login rather than
        // answering on init.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(before, Cocos2dxJavascriptJavaBridge.getScripts().size());
        idle();
        List<String> scripts = Cocos2dxJavascriptJavaBridge.getScripts();
        // The answer carries the device id stored under "oha_did".
        String answer = "window.LoadScene.callbackJs('APP_AD_VEDIO_Init_SUCCESS','" + SPUtils.getString("oha_did", "") + "')";
        assertEquals(before + 1, scripts.size());
        assertEquals(answer, scripts.get(before));
        // Once logged in, a later check is answered at once with the same text, adding exactly one
        // script.
        JSHelper.checkSDKState();
        idle();
        assertEquals(answer, Cocos2dxJavascriptJavaBridge.getScripts().get(before + 1));
        assertEquals(before + 2, Cocos2dxJavascriptJavaBridge.getScripts().size());
    }

    @Test
    public void failedLoginOffersAnotherLoginThatAnswersTheCheck() throws Exception {
        launch();
        idle();
        Field state = EagleManager.class.getDeclaredField("mSdkState");
        state.setAccessible(true);
        state.setInt(EagleManager.getInstance(), 0); // the start's login still pending
        // This check is queued while the forced state says the login is pending.
        JSHelper.checkSDKState();
        // Injecting a login failure brings up a dialog that shows the failure reason.
        EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, "login cancelled");
        idle();
        int before = Cocos2dxJavascriptJavaBridge.getScripts().size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("login cancelled", text(dialog, "tv_eagle_warm_content"));
        assertEquals("退出", text(dialog, "btn_eagle_warm_negative"));
        // The positive button logs in again; its success answers the queued check with exactly one
        // script.
        click(dialog, "btn_eagle_warm_positive");
        idle();
        assertEquals(before + 1, Cocos2dxJavascriptJavaBridge.getScripts().size());
    }

    @Test
    public void loginSwitchAndLogoutReachTheGame() {
        final List<String> got = new ArrayList<>();
        // Records each callback in arrival order, so indexes 0 to 3 are login, login, switch and
        // logout.
        EagleLoginListener listener = new EagleLoginListener() {
            public void onLoginSuccess(EagleToken token) {
                got.add(token.getUserId());
            }

            public void onLoginFail(String reason) {
                got.add("fail " + reason);
            }

            public void onLogout() {
                got.add("logout");
            }

            public void onSwitchAccount(EagleToken token) {
                got.add("switch " + token.getUserId() + " " + token.getUsername());
            }
        };
        platform.login(launch(), listener);
        idle();
        platform.login(launch(), listener); // a new start keeps the test account
        idle();
        // Test-account user ids start with "test_".
        assertTrue(got.get(0).startsWith("test_"));
        assertEquals(got.get(0), got.get(1));
        // Switching gives a user id and username different from the first login's.
        platform.switchLogin();
        idle();
        assertTrue(got.get(2).matches("switch test_\\w+ tester_\\w+"));
        assertFalse(got.get(2).contains(got.get(0)));
        platform.logout();
        idle();
        assertEquals("logout", got.get(3));
        // Exactly four events, so the second launch adds no extra callback.
        assertEquals(4, got.size());
    }

    @Test
    public void payConfirmsTheOrderAndAnswersUnpaidUnlessTheTestSetsPaid() {
        GameActivity game = launch();
        PayParams order = new PayParams();
        order.setProductName("钻石");
        order.setPrice(600);
        order.setOrderID("order-1");
        // Paying first shows a confirmation dialog listing the order's name, price and id.
        platform.pay(game, order);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExtendDialog && dialog.isShowing());
        String text = text(dialog, "tv_extend_message");
        assertTrue(text.contains("productName(商品名称):钻石") && text.contains("price(金额):600")
                && text.contains("orderID(订单号):order-1"));
        // No pay result is sent before the user confirms.
        assertFalse(logged("onResult code:11 msg:pay failed."));
        // By default, confirming reports pay failed with code 11.
        click(dialog, "btn_extend_confirm");
        idle();
        assertTrue(logged("onResult code:11 msg:pay failed."));

        // This flag lives on the TestSdkManager singleton; the finally block turns it off so other
        // tests see the default failure.
        TestSdkManager.getInstance().setPaySuccess(true);
        try {
            platform.pay(game, order);
            click(ShadowDialog.getLatestDialog(), "btn_extend_confirm");
            idle();
            assertTrue(logged("onResult code:10 msg:pay success"));
        } finally {
            TestSdkManager.getInstance().setPaySuccess(false);
        }
    }

    @Test
    public void submitExtraDataEchoesAnAcceptedSubmitOnly() {
        launch();
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("7");
        data.setServerID("s1");
        data.setServerName("一区");
        data.setVip("0");
        data.setRoleGender("f");
        // A submit with every field set is accepted and echoed in a dialog.
        platform.submitExtraData(data);
        idle();
        Dialog echo = ShadowDialog.getLatestDialog();
        assertTrue(echo instanceof ExtendDialog && echo.isShowing());
        assertTrue(text(echo, "tv_extend_message").contains("roleName(角色名称)(必传):Hero"));
        echo.dismiss();
        // With the server name null, the submit is not echoed, so the latest dialog is still the
        // dismissed echo.
        data.setServerName(null);
        platform.submitExtraData(data);
        idle();
        assertSame(echo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void certificationAccountCentreAndTips() {
        // The controller is kept so the activity can be destroyed later in the test.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final List<String> got = new ArrayList<>();
        platform.getPlayerCertificationInfo((realName, adult) -> got.add(realName + " " + adult));
        Dialog cert = ShadowDialog.getLatestDialog();
        assertTrue(cert instanceof CertificationInfoDialog && cert.isShowing());
        // The minor button reports realName true and adult false, then closes the dialog.
        click(cert, "btn_cert_minor");
        assertEquals("[true false]", got.toString());
        assertFalse(cert.isShowing());

        // Returns true, shows a toast and opens a dialog ending with the test account's userId and
        // username lines.
        assertTrue(platform.showAccountCenter());
        assertEquals("调用[个人中心]接口成功", ShadowToast.getTextOfLatestToast());
        Dialog account = ShadowDialog.getLatestDialog();
        assertTrue(text(account, "tv_extend_message").matches("(?s).*userId: test_\\w+\n username: tester_\\w+"));
        // Destroying the activity dismisses the account dialog.
        controller.pause().stop().destroy();
        assertFalse(account.isShowing());

        // The toast is reset before each call, so each check sees only the toast that call showed.
        ShadowToast.reset();
        platform.realNameRegister();
        assertEquals("游戏中暂时不需要调用该接口", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        platform.queryAntiAddiction();
        assertEquals("游戏中暂时不需要调用该接口", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitConfirmationAndConfirmingExits() {
        GameActivity game = launch();
        // Back opens an exit confirmation; its positive button finishes the activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", text(dialog, "tv_eagle_warm_content"));
        click(dialog, "btn_eagle_warm_positive");
        assertTrue(game.isFinishing());
    }
}
