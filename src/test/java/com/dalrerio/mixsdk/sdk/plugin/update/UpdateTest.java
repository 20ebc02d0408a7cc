package com.dalrerio.mixsdk.sdk.plugin.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocos.game.R;
import com.dalrerio.mixsdk.sdk.plugin.update.config.Configure;
import com.dalrerio.mixsdk.sdk.plugin.update.views.DownloadDialog;
import com.dalrerio.mixsdk.sdk.plugin.update.views.WarmTipsDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The update dialog against a package served on 127.0.0.1 (Range aware; can stall at half or cut short). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Filled from Random(7) in setUp, so the bytes and their MD5 are the same on every run.
     */
    static final byte[] DATA = new byte[4096];
    /**
     * Holds the Range header of each request in arrival order. It is copy-on-write because server
     * threads add to it while the test reads it.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * gate is read once per request, and that request then stops at byte 2048. held keeps the same
     * latch so tearDown can release a request that is still blocked.
     */
    volatile CountDownLatch gate, held;
    /**
     * A positive cut is the end offset of the next body only, because the handler resets it to 0
     * after reading it.
     */
    volatile int cut, status;   // status: the range is ignored and the whole package sent under it
    HttpServer server;
    Activity activity;
    String md5;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(DATA);
        // The MD5 is written as hex padded to 32 digits. It names the saved file md5.apk and its
        // partial md5.apk.downloading.
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(DATA)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Keeps only the digits of the header, so "bytes=2047-" gives 2047.
            int pos = Integer.parseInt(range.replaceAll("\\D", ""));
            CountDownLatch g = gate;
            int end = cut > 0 ? cut : DATA.length;
            cut = 0;
            // With status set, the Range is ignored and all 4096 bytes go out under that code. For
            // example, 500 gives an error, and 200 is a whole answer that the client must write
            // from the start.
            if (status > 0) {
                ex.sendResponseHeaders(status, DATA.length);
                ex.getResponseBody().write(DATA);
                ex.close();
                return;
            }
            // The declared length stays 4096 − pos even when cut ends the body early. The client
            // then gets fewer bytes than announced.
            ex.sendResponseHeaders(206, DATA.length - pos);
            OutputStream out = ex.getResponseBody();
            // With a gate, the bytes up to 2048 are flushed first, which is 50%, and the rest
            // waits for the latch. This needs pos to be below 2048.
            if (g != null) {
                out.write(DATA, pos, 2048 - pos);
                out.flush();
                try { g.await(); } catch (InterruptedException ignored) { }
                pos = 2048;
            }
            out.write(DATA, pos, end - pos);
            ex.close();
        });
        // A cached pool lets a held request block its thread while later requests are still
        // served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Points the update config at this server and turns the mobile-data warning flag off. The
        // mobile-data test expects it to become true once the warning is accepted.
        Configure.updateInfo = new JSONObject().put("md5", md5)
                .put("packageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        Configure.isShowFlowWarm = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Dismisses the dialogs and stops the server, then releases held so a handler thread still
        // waiting on the latch can end.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        server.stop(0);
        if (held != null) held.countDown();
    }

    /**
     * Loops up to 500 rounds of a 20 ms sleep plus a main-looper idle, about ten seconds. This
     * lets progress posted from the download thread reach the dialog before each check.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    File saved() {
        return new File(activity.getFilesDir(), md5 + ".apk");
    }

    File partial() {
        return new File(activity.getFilesDir(), md5 + ".apk.downloading");
    }

    /**
     * Starts a download held at byte 2048 and waits until the dialog shows 50.00%. gate is then
     * nulled so later requests run straight through, while held can still release this one.
     */
    Dialog startHalfway() throws InterruptedException {
        held = gate = new CountDownLatch(1);
        DownloadDialog.actionDialog(activity, false);
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> text(d, R.id.text_downloading).equals("下载中...50.00%"));
        gate = null;
        return d;
    }

    /**
     * A negative type means no active network. The broadcast and the idle deliver the change on
     * the main looper.
     */
    void network(int type) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ready means the button shows the install label, the saved file equals DATA, and no partial
     * file is left.
     */
    void assertInstallReady(Dialog d) throws Exception {
        waitFor(() -> text(d, R.id.update_cancel).equals("安装"));
        assertArrayEquals(DATA, Files.readAllBytes(saved().toPath()));
        assertFalse(partial().exists());
    }

    @Test
    public void downloadsShowsProgressChecksAndInstalls() throws Exception {
        Dialog d = startHalfway();
        // 2048 of 4096 bytes gives a secondary progress of 50 out of 100.
        assertEquals(50, ((ProgressBar) d.findViewById(R.id.update_progressbar)).getSecondaryProgress());
        held.countDown();
        assertInstallReady(d);
        assertEquals("下载完成...100%", text(d, R.id.text_downloading));
        // Install fires an ACTION_VIEW intent with the package-archive type for the saved file. A
        // later switch to mobile data leaves the finished dialog unchanged.
        d.findViewById(R.id.update_cancel).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved().getName(), install.getData().getLastPathSegment());
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(d.isShowing());
        assertEquals("安装", text(d, R.id.update_cancel));
    }

    @Test
    public void withoutMd5AnErrorFailsAndAWholeAnswerToAResumeIsWrittenFromTheStart() throws Exception {
        // With md5 empty, the files are named after the URL's last segment, game.apk. A 1000-byte
        // partial is written first so that the request resumes from an offset.
        Configure.updateInfo.put("md5", "");
        File saved = new File(activity.getFilesDir(), "game.apk");
        Files.write(new File(activity.getFilesDir(), "game.apk.downloading").toPath(), Arrays.copyOf(DATA, 1000));
        // A 500 answer makes the dialog offer a retry without creating the saved file.
        status = 500;
        DownloadDialog.actionDialog(activity, false);
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> text(d, R.id.update_cancel).equals("重新下载"));
        assertFalse(saved.exists());
        // The retry gets a 200 carrying the whole package in reply to a Range request. The result
        // must equal DATA, which shows the old 1000 bytes were not kept in front.
        status = 200;
        d.findViewById(R.id.update_cancel).performClick();
        waitFor(() -> text(d, R.id.update_cancel).equals("安装"));
        assertArrayEquals(DATA, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failureTurnsToRetryWhichResumesFromSavedBytes() throws Exception {
        // The first body stops at byte 1000 while announcing 4096, so the download fails and
        // leaves a partial file.
        cut = 1000;
        DownloadDialog.actionDialog(activity, false);
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> text(d, R.id.update_cancel).equals("重新下载"));
        assertEquals("下载失败", text(d, R.id.text_downloading));
        long kept = partial().length();
        assertTrue(kept > 0 && kept < DATA.length);
        d.findViewById(R.id.update_cancel).performClick();
        assertInstallReady(d);
        // The retry asks from one byte before the kept length: 1000 kept bytes would give
        // bytes=999-.
        assertEquals("bytes=" + (kept - 1) + "-", ranges.get(1));
    }

    @Test
    public void fileFailingTheMd5IsDeletedAndReported() throws Exception {
        // A digest that differs from DATA's makes the check fail after the download. Both the
        // partial and the saved file must be gone afterwards.
        md5 = "00000000000000000000000000000000";
        Configure.updateInfo.put("md5", md5);
        DownloadDialog.actionDialog(activity, false);
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> text(d, R.id.text_downloading).equals("下载失败"));
        assertFalse(partial().exists());
        assertFalse(saved().exists());
    }

    @Test
    public void savedMatchingFileCompletesAtOnce() throws Exception {
        // A saved file that already matches completes without any request, shown by ranges staying
        // empty.
        Files.write(saved().toPath(), DATA);
        DownloadDialog.actionDialog(activity, false);
        assertInstallReady(ShadowDialog.getLatestDialog());
        assertTrue(ranges.isEmpty());
    }

    @Test
    public void cancelStopsAndTheNoticeCanResume() throws Exception {
        Dialog d = startHalfway();
        // Cancelling mid-download closes the dialog and shows the cancel notice. Only then is held
        // released, so the server side can finish.
        d.findViewById(R.id.update_cancel).performClick();
        held.countDown();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertFalse(d.isShowing());
        assertEquals(activity.getString(R.string.update_cancel_tip), text(notice, R.id.tv_warm_tips));
        // The sleep gives the download thread time to stop. The partial keeps exactly the 2048
        // bytes sent before the hold.
        Thread.sleep(300);
        assertEquals(2048, partial().length());
        notice.findViewById(R.id.btn_update_positive).performClick();
        assertInstallReady(ShadowDialog.getLatestDialog());
        // The notice's positive button resumes in a new dialog from bytes=2047-, one byte before
        // the 2048 kept.
        assertEquals("bytes=2047-", ranges.get(1));
    }

    @Test
    public void noNetworkFailsAndWifiResumes() throws Exception {
        Dialog d = startHalfway();
        // Losing the network turns the dialog to the network error text and the retry button. Wifi
        // then resumes it from the kept half.
        network(-1);
        assertEquals("网络异常，请检查网络", text(d, R.id.text_downloading));
        assertEquals("重新下载", text(d, R.id.update_cancel));
        network(ConnectivityManager.TYPE_WIFI);
        assertInstallReady(d);
        assertEquals("bytes=2047-", ranges.get(1));
    }

    @Test
    public void mobileDataStopsAndWarnsUntilAccepted() throws Exception {
        Dialog d = startHalfway();
        // Mobile data closes the progress dialog and shows the data-usage warning. Accepting sets
        // isShowFlowWarm, and the download finishes in a new dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertFalse(d.isShowing());
        assertEquals(activity.getString(R.string.update_flow_tip), text(warning, R.id.tv_warm_tips));
        warning.findViewById(R.id.btn_update_positive).performClick();
        assertTrue(Configure.isShowFlowWarm);
        assertInstallReady(ShadowDialog.getLatestDialog());
    }

    @Test
    public void warmTipsDialogShowsTextsAndCallsListeners() {
        // Clicks are recorded in order to show that each button calls its own listener.
        List<String> clicks = new CopyOnWriteArrayList<>();
        WarmTipsDialog tip = new WarmTipsDialog(activity);
        tip.setContent("新版本");
        tip.setNegativeEvent("以后", v -> clicks.add("no"));
        tip.setPositiveEvent("更新", v -> clicks.add("yes"));
        tip.dialogShow(true);
        assertEquals("新版本", text(tip, R.id.tv_warm_tips));
        assertEquals("以后", text(tip, R.id.btn_update_negative));
        assertEquals("更新", text(tip, R.id.btn_update_positive));
        tip.findViewById(R.id.btn_update_negative).performClick();
        tip.findViewById(R.id.btn_update_positive).performClick();
        assertEquals(List.of("no", "yes"), clicks);
    }
}
