/*
 * Robolectric tests for the analytics wiring. They check when the Umeng reporter is
 * pre-initialised and initialised relative to user consent, and how game events sent from script
 * reach MobclickAgent. They also check how the AppLog plugin starts from the SDK settings, reads
 * the channel from the APK's zip comment, and reports to an attribution server after init
 * succeeds. The tests share singletons (EaglePlatform, UMReporter, EagleSDK) and reset their
 * private fields by reflection. Many checks scan captured ShadowLog lines instead of return
 * values.
 */
package com.dalrerio.mixsdk;

import android.app.Application;
import android.os.Looper;

import com.dalrerio.cocos.game.JSHelper;
import com.dalrerio.mixsdk.plugin.umeng.UMReporter;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.SDKParams;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.TouTiaoProxyApplication;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.util.ServerRequest;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.http.HttpUtil;
import com.doraemon.util.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import attribution.AttributionServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Scans the log lines Robolectric has captured since the last ShadowLog.clear(). A match needs
     * the exact tag and a message that contains the given fragment.
     */
    public static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(part)) return true;
        }
        return false;
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, for work done on other threads. It then
     * asserts with the fragment as the message, so a timeout names what was missing.
     */
    private static void awaitLog(String tag, String part) throws InterruptedException {
        for (int i = 0; i < 100 && !logged(tag, part); i++) Thread.sleep(100);
        assertTrue(part, logged(tag, part));
    }

    /**
     * getDeclaredField looks only at the object's own class. A field inherited from a superclass
     * would throw NoSuchFieldException here.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void umengIsPreInitialisedAtStartAndInitialisedOnceAfterConsent() throws Exception {
        // a start with no consent yet, as in a new process
        set(EaglePlatform.getInstance(), "dotPlugins", null);
        set(UMReporter.getInstance(), "isInit", false);
        // The counter is snapshotted so the later checks compare by difference rather than by an
        // absolute count.
        int inits = UMConfigure.getInitCount();
        // Running onCreate before consent must only pre-initialise: the key and channel are
        // recorded as pre-init, and the init count stays the same.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("um_app_key_1001/default", UMConfigure.getPreInit());
        assertEquals(inits, UMConfigure.getInitCount());
        // Consent is reported twice on purpose. The count rising by exactly one shows that the
        // second call does not initialise again.
        EagleSDK.getInstance().onUserAgreed();
        EagleSDK.getInstance().onUserAgreed();
        assertEquals("um_app_key_1001/default", UMConfigure.getInit());
        assertEquals(inits + 1, UMConfigure.getInitCount());
    }

    @Test
    public void gameEventsReachUmengAndEmptyOnesAreDropped() {
        EagleSDK.getInstance().onUserAgreed();
        // An event with only eventName is recorded as the bare name. An event with extra keys is
        // recorded as the name followed by the other fields as a map, so lv=3 gives "a {lv=3}".
        JSHelper.callAndroidMethod("reportGameEvent", "{\"eventName\":\"a\"}");
        List<String> events = MobclickAgent.getEvents();
        assertEquals("a", events.get(events.size() - 1));
        JSHelper.callAndroidMethod("reportGameEvent", "{\"eventName\":\"a\",\"lv\":3}");
        events = MobclickAgent.getEvents();
        assertEquals("a {lv=3}", events.get(events.size() - 1));

        // Three inputs must be dropped: an empty eventName, an empty payload string, and a direct
        // call with a null map. The list still equals the one read before, and each case leaves
        // its own log line.
        JSHelper.callAndroidMethod("reportGameEvent", "{\"eventName\":\"\",\"lv\":3}");
        JSHelper.callAndroidMethod("reportGameEvent", "");
        EaglePlatform.getInstance().reportEvent(RuntimeEnvironment.getApplication(), "reportGameEvent", null);
        assertEquals(events, MobclickAgent.getEvents());
        assertTrue(logged("EagleSDK", "reportEvent: eventName is isEmpty"));
        assertTrue(logged("EagleSDK", "reportEvent: game_event is isEmpty"));
        assertTrue(logged("EagleSDK", "reportEvent: map is null"));
    }

    @Test
    public void appLogStartsPerSettingsAndThePackageChannelBecomesTheExtChannel() throws Exception {
        // the settings' channel, play sessions on, and AppLog's lines through the debug logger
        assertTrue(logged("EagleSDK_Plugin", "init appId=tt_app_1001 channel=1 uriConfig=0 play=true logger=true"));
        Application app = RuntimeEnvironment.getApplication();
        // The channel comes from the comment of the APK's zip archive. A temp archive with one
        // entry and the comment ch_77 stands in the place of the installed package.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.setComment("ch_77");
        }
        // Pointing sourceDir at the temp file makes the attach step read this archive instead of
        // the test package.
        app.getApplicationInfo().sourceDir = apk.getPath();
        new TouTiaoProxyApplication().onProxyAttachBaseContext(app);
        assertEquals("ch_77", EagleSDK.getInstance().getExtChannel());
        // AppLog's device info reaches AppLogEvent and is kept for the server
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the posted work that stores the device info under
        // ttiao_device_info in the TTiaoPlugin preferences.
        assertTrue(SPUtils.getInstance("TTiaoPlugin").getString("ttiao_device_info", "").contains("device_id"));

        // TT_APPID is removed from the SDK's private Properties and the logs are cleared. This
        // checks that onProxyCreate skips AppLog init when the app id setting is absent.
        Field field = SDKParams.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(EagleSDK.getInstance().getSDKParams())).remove("TT_APPID");
        ShadowLog.clear();
        new TouTiaoProxyApplication().onProxyCreate();
        assertFalse(logged("AppLog", "init"));
    }

    @Test
    public void initSuccessSendsTheDeviceInfoAndTracksTheAnswer() throws Exception {
        // Runs pending main-thread work so the stored device info exists before it is read as the
        // expected eagle_more value.
        shadowOf(Looper.getMainLooper()).idle();
        String deviceInfo = SPUtils.getInstance("TTiaoPlugin").getString("ttiao_device_info", "");
        // A local server at the configured TT_SERVER_URL records each request's query. It is
        // stopped in finally, so a failed wait does not leave it running.
        AttributionServer server = AttributionServer.start(EagleSDK.getInstance().getSDKParams().getString("TT_SERVER_URL"));
        try {
            // An init-success result starts the report in the background. The AppLog line with
            // result 1 shows that the server's answer was tracked.
            EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_SUCCESS, "");
            awaitLog("AppLog", "analytics_info_result {\"result\":1");
        } finally {
            server.stop();
        }
        // The last recorded request is the one this call sent. Its query must carry the device
        // ids, the channel fields, app id 1001 and the package name, with user_unique_id equal to
        // both the stored oha_did and eagle_did.
        Map<String, String> query = server.received().get(server.received().size() - 1);
        for (String key : new String[]{"udid", "openudid", "build_serial", "app_channel", "eagle_appid", "eagle_c", "eagle_sc", "eagle_extc", "eagle_os"}) {
            assertTrue(key, query.containsKey(key));
        }
        assertEquals(com.doraemon.eg.SPUtils.getString("oha_did", ""), query.get("user_unique_id"));
        assertEquals(query.get("user_unique_id"), query.get("eagle_did"));
        assertEquals("com.cocos.game", query.get("app_package"));
        assertEquals(deviceInfo, query.get("eagle_more"));
        assertEquals("1001", query.get("eagle_appid"));

        // no server: the request is retried, then tracked as 0 with the error
        ShadowLog.clear();
        // With the server stopped, the same call fails. awaitLog's ten-second window has to cover
        // all the retries before the result-0 line with the error text appears.
        EagleSDK.getInstance().onResult(EagleSDK.CODE_INIT_SUCCESS, "");
        awaitLog("AppLog", "analytics_info_result {\"result\":0,\"msg\":\"Error:");

        // an empty device id fails at once
        final String[] failed = new String[1];
        // failed[0] is read right after the call, so the listener must run before
        // analyticsToServer returns. An empty device id is rejected before any request is made.
        ServerRequest.analyticsToServer("jrtt", "", new HashMap<String, String>(), new HttpUtil.HttpResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(String msg) {
                failed[0] = msg;
            }
        });
        assertEquals("Error:current did is null or invalid", failed[0]);
    }
}
