/*
 * Robolectric tests for the consent flow at launch. PermissionActivity or PrivacyActivity shows a
 * privacy dialog; agreeing records consent and notifies the SDK, then the Android permission
 * prompt runs and the game activity starts. Declining leads to a reminder dialog, and policy links
 * and script calls open a web dialog. Whether the SDK was told of consent is read from
 * EaglePlatform's private dotPlugins field, which setUp clears before each test. Settings are
 * changed by writing into the SDK's private Properties.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.game.GameActivity;
import com.cocos.game.StartApp;
import com.dalrerio.cocos.game.JSHelper;
import com.dalrerio.cocos.game.PermissionActivity;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.utils.PrivacyUtils;
import com.doraemon.dialog.WebViewDialog;
import com.doraemon.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Declares the dangerous permissions so that the permission step after consent has
        // permissions to request.
        StartApp.declareDangerousPermissions();
        dotPlugins().set(EaglePlatform.getInstance(), null);
    }

    private static Field dotPlugins() throws Exception {
        Field f = EaglePlatform.class.getDeclaredField("dotPlugins");
        f.setAccessible(true);
        return f;
    }

    /**
     * A non-null dotPlugins is taken as the sign that consent reached the SDK.
     */
    private static boolean sdkToldOfConsent() throws Exception {
        return dotPlugins().get(EaglePlatform.getInstance()) != null;
    }

    /**
     * Writes straight into the SDK's Properties, so the change lasts for the rest of the test and
     * affects later getString lookups.
     */
    private static void setting(String key, String value) throws Exception {
        Field f = EagleSDK.getInstance().getSDKParams().getClass().getDeclaredField("properties");
        f.setAccessible(true);
        ((Properties) f.get(EagleSDK.getInstance().getSDKParams())).setProperty(key, value);
    }

    /**
     * getIdentifier returns 0 for an unknown name. A misspelt id therefore makes findViewById
     * return null and the caller's cast or click fail.
     */
    private int id(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(id(name, "id"));
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** The consent text is read on a worker thread and shown on the main one. */
    private TextView consentText(Dialog dialog) throws InterruptedException {
        TextView tv = (TextView) view(dialog, "tv_eagle_privacy_content");
        // Loops up to 200 rounds of a 10 ms sleep plus a main-looper idle, about two seconds,
        // until the text is non-empty.
        for (int i = 0; i < 200 && tv.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tv;
    }

    /**
     * Expects the newest dialog to be a showing WebViewDialog whose content root holds the WebView
     * as its first child. Returns the URL last loaded into that WebView.
     */
    private static String loadedUrl() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof WebViewDialog && d.isShowing());
        return shadowOf((WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** The user denies what Android asks for. */
    private void answerPermissions(int[] results) {
        // The permission request runs in its own activity started from the app. Building it from
        // that started intent brings it up so its request can be answered.
        PermissionUtils.PermissionActivity prompt = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // The number of answers must match the permissions asked: two in the launch flow, three
        // when privacy_permissions is on.
        assertEquals(results.length, request.requestedPermissions.length);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void launchAsksConsentThenPermissionsThenOpensGameAndRemembers() throws Exception {
        // With no consent stored, launching shows a full-width PrivacyDialog containing the
        // consent text and a list of two permission rows.
        PermissionActivity launch = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertTrue(consentText(dialog).getText().toString().contains("《用户协议》和《隐私政策》"));
        ListView list = (ListView) view(dialog, "lv_eagle_privacy");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("电话权限", ((PrivacyPermissionBean) list.getAdapter().getItem(0)).getName());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("存储权限", ((TextView) row.findViewById(id("tv_item_ep_per_name", "id"))).getText().toString());
        ImageView icon = row.findViewById(id("iv_item_ep", "id"));
        // The second row's icon must be created from the storage drawable, checked through the
        // resource id the shadow recorded.
        assertEquals(id("eagle_ic_privacy_storage", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Agreeing closes the dialog, stores consent and sets dotPlugins before the prompt is
        // answered. Denying both permissions still starts the game and finishes the launcher.
        view(dialog, "btn_eagle_privacy_positive").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyUtils.hasUserAgreed());
        assertTrue(sdkToldOfConsent());
        answerPermissions(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(GameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // A second launch shows no new dialog, because consent is now stored.
        Robolectric.buildActivity(PermissionActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void linksOpenThePolicyAndAgreementAtTheSettingOrTheDefault() throws Exception {
        Robolectric.buildActivity(PermissionActivity.class).setup();
        TextView tv = consentText(ShadowDialog.getLatestDialog());
        // The consent text carries two EagleURLSpan links: the agreement first, the privacy policy
        // second.
        EagleURLSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), EagleURLSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(tv);
        assertEquals(EagleSDK.getInstance().getSDKParams().getString("Eagle_UserAgreement_Url"), loadedUrl());
        // With Eagle_Privacy_Url set to empty, the privacy link falls back to PluginConstant's
        // default URL.
        setting("Eagle_Privacy_Url", "");
        links[1].onClick(tv);
        assertEquals(PluginConstant.getPrivacyUrl(), loadedUrl());
    }

    @Test
    public void declineShowsOneReminderWhoseNegativeButtonExits() {
        PermissionActivity launch = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The SDK context is the launch activity, and the exit check later is made on that
        // activity.
        EagleSDK.getInstance().setContext(launch);
        Dialog consent = ShadowDialog.getLatestDialog();
        view(consent, "btn_eagle_privacy_negative").performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        // A second decline while the reminder is up opens no new dialog, so only one reminder is
        // shown at a time.
        view(consent, "btn_eagle_privacy_negative").performClick();
        assertSame(remind, ShadowDialog.getLatestDialog());
        assertTrue(remind instanceof CommonDialog && consent.isShowing());
        assertEquals("温馨提示", text(remind, "tv_eagle_warm_title"));
        assertTrue(text(remind, "tv_eagle_warm_content").startsWith("您需要同意"));
        assertEquals("再想想", text(remind, "btn_eagle_warm_positive"));
        // The reminder's positive button closes the reminder and leaves both the consent dialog
        // and the launcher in place.
        view(remind, "btn_eagle_warm_positive").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isShowing() && !launch.isFinishing());

        // Once the first reminder is closed, declining again builds a new reminder. Its negative
        // button finishes the launch activity.
        view(consent, "btn_eagle_privacy_negative").performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(remind, again);
        assertEquals("退出游戏", text(again, "btn_eagle_warm_negative"));
        view(again, "btn_eagle_warm_negative").performClick();
        assertTrue(launch.isFinishing());
    }

    @Test
    public void privacyActivityGoesToTheGameAfterConsent() throws Exception {
        // With privacy_permissions on, agreeing does not store consent yet. Consent is stored
        // after the three permission answers, when the game is started.
        setting("privacy_permissions", "true");
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        view(ShadowDialog.getLatestDialog(), "btn_eagle_privacy_positive").performClick();
        assertFalse(PrivacyUtils.hasUserAgreed());
        answerPermissions(new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(GameActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrivacyUtils.hasUserAgreed() && gate.isFinishing());

        // Second pass: dotPlugins is cleared and privacy_delay_notify is turned on. Consent is
        // already stored, so PrivacyActivity goes straight to the game with no dialog. The SDK is
        // told only after the main looper advances 600 ms.
        dotPlugins().set(EaglePlatform.getInstance(), null);
        setting("privacy_delay_notify", "true");
        Dialog last = ShadowDialog.getLatestDialog();
        gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sdkToldOfConsent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(sdkToldOfConsent());
    }

    @Test
    public void scriptCallsOpenTheWebDialog() {
        EagleSDK.getInstance().setContext(Robolectric.buildActivity(Activity.class).setup().get());
        // The two agreement calls load the configured URLs, while showWebViewDialog loads the URL
        // it is given unchanged.
        JSHelper.showPrivacyAgreement();
        assertEquals(EagleSDK.getInstance().getSDKParams().getString("Eagle_Privacy_Url"), loadedUrl());
        JSHelper.showUserAgreement();
        assertEquals(EagleSDK.getInstance().getSDKParams().getString("Eagle_UserAgreement_Url"), loadedUrl());
        JSHelper.showWebViewDialog("http://127.0.0.1:18080/notice.html");
        assertEquals("http://127.0.0.1:18080/notice.html", loadedUrl());
    }
}
