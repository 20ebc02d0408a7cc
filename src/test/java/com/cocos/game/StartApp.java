/*
 * Runs the app end to end under Robolectric, printing each screen and tapping through it. A local
 * attribution server is started at the SDK's configured URL, the manifest's dangerous permissions
 * are registered, and then at most five activities are launched in a chain, each built from the
 * intent the previous one started. On each screen the loop waits for the consent text, prints the
 * texts, agrees to the consent and grants any permissions asked for. After the chain ends it polls
 * for the analytics result log for about ten seconds, then stops the server.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.cocos.game.PermissionActivity;
import com.dalrerio.mixsdk.AnalyticsTest;
import com.dalrerio.mixsdk.sdk.EagleSDK;

import attribution.AttributionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric, as the Android host, creates the manifest's
 * Application, launches the launcher activity and each activity it starts, and prints the texts
 * each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server listens at the SDK's TT_SERVER_URL, so the app's attribution post reaches it.
        AttributionServer server = AttributionServer.start(EagleSDK.getInstance().getSDKParams().getString("TT_SERVER_URL"));
        // Must run before the first launch, so permission checks treat these as dangerous
        // permissions.
        declareDangerousPermissions();
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Stops after five screens, or sooner when a screen starts no activity.
        for (int i = 0; activity != null && i < 5; i++) {
            // t == 0 forces at least one sleep and idle per screen; after that it waits up to 40
            // rounds of 50 ms, about 2 seconds, while consent text is pending.
            for (int t = 0; t == 0 || (t < 40 && consentTextPending()); t++) {
                Thread.sleep(50); // the consent text is read on a worker thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            printScreen(activity);
            agree();
            // The next activity is built with the started intent so its extras reach it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null
                    : Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        // Up to 200 polls of 50 ms, about 10 seconds.
        for (int t = 0; t < 200 && !AnalyticsTest.logged("AppLog", "analytics_info_result"); t++) {
            Thread.sleep(50); // the attribution post is answered on OkHttp's thread
        }
        server.stop();
    }

    /**
     * What Android knows and Robolectric lacks: the platform's dangerous permissions the manifest declares.
     */
    public static void declareDangerousPermissions() {
        // The three permissions registered as dangerous.
        for (String name : new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    private static boolean consentTextPending() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("tv_eagle_privacy_content", "id", dialog.getContext().getPackageName()));
            // Pending only when a showing dialog has the consent text view and that view is still
            // empty; dialogs without the view are skipped.
            if (dialog.isShowing() && text != null && text.getText().length() == 0) return true;
        }
        return false;
    }

    /**
     * The user's part: taps "同意" on the shown consent dialog and allows the permissions Android then asks for.
     */
    private static void agree() {
        // getShownDialogs also lists dismissed dialogs, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("btn_eagle_privacy_positive", "id", dialog.getContext().getPackageName()));
            if (button == null || !dialog.isShowing()) continue;
            System.out.println(">> tap 同意");
            button.performClick();
            Application app = RuntimeEnvironment.getApplication();
            // Tapping agree may start a permission request activity; if it does, that activity is
            // built here to read its request.
            Intent prompt = shadowOf(app).getNextStartedActivity();
            if (prompt != null) {
                Activity asking = Robolectric.buildActivity(classOf(prompt), prompt).setup().get();
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                // Drops the intent for the system permission screen, whose answer is given
                // directly below.
                shadowOf(app).getNextStartedActivity(); // Android's permission screen, answered here
                System.out.println(">> allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
                // permission is reported as granted.
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            // Only the first showing consent dialog is handled.
            return;
        }
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name a component; a class that cannot be loaded fails the run with
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog " + dialog.getClass().getSimpleName());
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Prints only non-empty text, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
