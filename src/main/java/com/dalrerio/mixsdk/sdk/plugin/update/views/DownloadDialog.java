/*
 * Shows the update-download dialog and drives it from download callbacks and network changes.
 * actionDialog shows the dialog and calls startToUpdate. startToUpdate marks the task as running
 * and passes a listener to DownloadManager. That listener's progress, completion and failure calls
 * set the status field and post messages to a main-looper Handler, which does the view updates.
 * The single button reads the same status to choose between retry, cancel or install. The dialog
 * registers for network events when it is built and unregisters in dismiss, so onNetChange can
 * restart, stop or fail the download.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.plugin.update.DownloadManager;
import com.dalrerio.mixsdk.sdk.plugin.update.UpdateManager;
import com.dalrerio.mixsdk.sdk.plugin.update.broadcastreceivers.NetBroadcastReceiver;
import com.dalrerio.mixsdk.sdk.plugin.update.config.Configure;
import com.dalrerio.mixsdk.sdk.plugin.update.net.DownloadListener;
import com.dalrerio.mixsdk.sdk.plugin.update.utils.ResourceHelper;

import java.util.Locale;

public class DownloadDialog extends SingleButtonDialog implements NetBroadcastReceiver.INetEvent {

    /**
     * Handler message codes; onDownloadFailed also uses STATUS_DOWNLOAD_FAILED (-1) as a message
     * code, and -1 matches none of these values.
     */
    private static final int CODE_CANCEL = 0;
    private static final int CODE_UPDATE_RATIO = 1;
    private static final int CODE_DOWNLOAD_OK = 2;
    private static final int CODE_NET_ERROR = 3;
    private static final int CODE_UPDATE_TEXT = 4;
    /**
     * Values kept in status; the shown code assigns only DOWNING, FAILED and OK, and STOP is the
     * initial value.
     */
    public static final int STATUS_DOWNLOAD_FAILED = -1;
    public static final int STATUS_DOWNLOAD_READY = 0;
    public static final int STATUS_DOWNLOAD_STOP = 1;
    public static final int STATUS_DOWNLOAD_DOWNING = 2;
    public static final int STATUS_DOWNLOAD_OK = 3;
    public static final int STATUS_DOWNLOAD_CANCEL = 4;

    /**
     * Starts as STOP so the first startToUpdate passes its already-downloading check; the button
     * click, onNetChange and the callbacks all read it to decide what to do.
     */
    private int status = STATUS_DOWNLOAD_STOP;
    private long maxLength;
    private String downUrl;
    private String saveApkPath;
    private Handler mHandler;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button cancelBtn;
    /**
     * Last two-decimal percentage posted; updateRatio posts only when the new value differs, and
     * it starts at 0.0.
     */
    private double lastRatio;
    private boolean isFlow = false;

    /**
     * Shows the download dialog and starts the download.
     */
    public static void actionDialog(Context context, boolean isFlow) {
        DownloadDialog dialog = new DownloadDialog(context);
        dialog.isFlow = isFlow;
        dialog.dialogShow(false);
        dialog.startToUpdate(context);
    }


    public DownloadDialog(Context context) {
        super(context, null);
        this.setSingleButtonDialogListener(new SingleButtonDialogListener() {
            @Override
            public void onClick(View v) {
                // The button's meaning follows status: retry after a failure, cancel while running
                // or stopped, install once finished; READY matches no case, so a click then does
                // nothing.
                switch (status) {
                    case STATUS_DOWNLOAD_FAILED:
                        startToUpdate(getContext());
                        break;
                    case STATUS_DOWNLOAD_DOWNING:
                    case STATUS_DOWNLOAD_STOP:
                    case STATUS_DOWNLOAD_CANCEL: {
                        //点击取消
                        dismiss();
                        // Runs after dismiss has removed the network listener; the download is
                        // then stopped and a cancel confirmation is shown.
                        stopDownload();
                        CancelUpdateDialog.actionDialog(getContext());
                    }
                    break;
                    case STATUS_DOWNLOAD_OK: {
                        UpdateManager.getInstance().installApk(saveApkPath);
                    }
                    break;
                }
            }
        });
        // The Handler must exist before any callback arrives, since onDownloadComplete and
        // updateText use mHandler without a null check.
        initHandler();
        // Undone in dismiss; until then, onNetChange may restart, stop or fail the download.
        NetBroadcastReceiver.addListener(this);
        Log.d("create-- mHandler");
    }


    /**
     * Returns the button to its grey cancel look and marks the task as running; the null check
     * covers the time when cancelBtn has not been found.
     */
    private void resetStatus() {
        if (cancelBtn != null) {
            cancelBtn.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "selector_grey_button"));
            cancelBtn.setText(getString("update_cancel"));
        }
        setProgressText("下载中...");
        status = STATUS_DOWNLOAD_DOWNING;
    }

    private void initHandler() {
        // Bound to the main looper, so callbacks only post messages and all view changes run on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CODE_CANCEL: {
                        setProgressText("下载取消...");
                    }
                    break;
                    case CODE_UPDATE_TEXT: {
                        setProgressText(msg.obj.toString());
                    }
                    break;
                    case CODE_NET_ERROR:
                    // Reached through onDownloadFailed, which uses its what argument as
                    // msg.what. Only CODE_NET_ERROR and STATUS_DOWNLOAD_FAILED are handled here.
                    case STATUS_DOWNLOAD_FAILED: {
                        setProgressText(msg.obj.toString());
                        if (cancelBtn != null) {
                            cancelBtn.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "selector_positive_button"));
                            cancelBtn.setText(getString("update_click_to_again"));
                        }
                    }
                    break;
                    case CODE_UPDATE_RATIO: {
                        // Unboxes the Double posted by updateRatio; the int cast drops the
                        // decimals, so 33.33 shows as 33 on the bar.
                        double ratio = (double) msg.obj;
                        setProgressText(String.format(Locale.CHINA, "下载中...%.2f%s", ratio, "%"));
                        progressBar.setSecondaryProgress((int) ratio);
                    }
                    break;
                    case CODE_DOWNLOAD_OK: {
                        if (progressBar != null) {
                            // Completion sets the bar to 100 whatever ratio was last posted.
                            progressBar.setSecondaryProgress(100);
                        }
                        setProgressText("下载完成...100%");
                        if (cancelBtn != null) {
                            cancelBtn.setBackgroundResource(ResourceHelper.getDrawableId(getContext(), "selector_positive_button"));
                            cancelBtn.setText(getString("update_install"));
                        }
                    }
                    break;
                }
            }
        };
    }

    /**
     * Logs and sets the text only once the text view has been found; before that, the text is
     * dropped.
     */
    private void setProgressText(String content) {
        if (progressText != null) {
            Log.i(content);
            progressText.setText(content);
        }
    }

    /**
     * Status becomes OK before posting, so a later click installs the file at saveApkPath and
     * onNetChange ignores network changes.
     */
    public void onDownloadComplete(String saveApkPath) {
        status = STATUS_DOWNLOAD_OK;
        this.saveApkPath = saveApkPath;
        mHandler.sendEmptyMessage(CODE_DOWNLOAD_OK);
    }

    /**
     * Only a running task moves to FAILED; a repeated failure, or a network error before start or
     * after completion, returns early. The what argument becomes msg.what and msg becomes the
     * shown text.
     */
    public void onDownloadFailed(int what, String msg) {
        if (this.status != STATUS_DOWNLOAD_DOWNING) {
            //任务不在运行中
            Log.d("shen", "task has stop");
            return;
        }
        this.status = STATUS_DOWNLOAD_FAILED;
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts text to be shown on the UI thread; stopDownload uses it for the cancel message.
     */
    public void updateText(String text) {
        Message message = mHandler.obtainMessage(CODE_UPDATE_TEXT, text);
        mHandler.sendMessage(message);
    }

    /**
     * Posts a two-decimal percentage only while running and only when it has changed. Example: 1
     * of 3 gives 33.333334, times 100 rounds to 3333, so ratio is 33.33. With maxLength 0 and
     * currentSize 0 the float division gives NaN, Math.round gives 0, and a ratio of 0.0 is not
     * posted while lastRatio is still 0.0.
     */
    public void updateRatio(long currentSize, long maxLength) {
        if (status == STATUS_DOWNLOAD_DOWNING) {
            float percent = currentSize * 100.0F / maxLength;
            // percentage rounded to two decimal places
            double ratio = Math.round(percent * 100.0F) / 100.0;

            if (lastRatio != ratio) {
                lastRatio = ratio;
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = CODE_UPDATE_RATIO;
                    message.obj = ratio;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    public void startToUpdate(Context context) {
        // Blocks a second download while one runs, so repeated wifi or mobile-data events only
        // restart a stopped or failed task.
        if (status == STATUS_DOWNLOAD_DOWNING) {
            Log.d("shen", "task is downing");
            return;
        }
        resetStatus();
        // Cleared before each attempt; the listener's start callback sets the total that loading
        // progress is divided by.
        maxLength = 0;
        DownloadManager.getInstance().startDownload(context, new DownloadListener() {
            @Override
            public void start(long maxLength) {
                Log.d("task is start " + maxLength);
                DownloadDialog.this.maxLength = maxLength;
                // Posts the 0% position as soon as the total is known.
                updateRatio(0, DownloadDialog.this.maxLength);
            }

            @Override
            public void loading(long currentLength) {
                updateRatio(currentLength, DownloadDialog.this.maxLength);
            }

            @Override
            public void complete(String localFilePath) {
                Log.d("task is complete " + localFilePath);
                onDownloadComplete(localFilePath);
            }

            @Override
            public void fail(int code, String message) {
                Log.d("task is fail " + message);
                // Both failure callbacks ignore the code and message they get and report one fixed
                // text, using STATUS_DOWNLOAD_FAILED as the message code so the handler shows the
                // retry button.
                onDownloadFailed(STATUS_DOWNLOAD_FAILED, "下载失败");
            }

            @Override
            public void loadFail(String message) {
                Log.d("task is loadFail " + message);
                onDownloadFailed(STATUS_DOWNLOAD_FAILED, "下载失败");
            }
        });
    }

    /**
     * The cancel text is posted so it appears on the UI thread; status is not changed here.
     */
    public void stopDownload() {
        updateText("下载取消...");
        DownloadManager.getInstance().stopDownload();
    }

    @Override
    public String getLayoutName() {
        return "update_remind";
    }

    @Override
    public void initView() {
        progressText = (TextView) findViewByName("text_downloading");
        progressBar = (ProgressBar) findViewByName("update_progressbar");
        cancelBtn = (Button) findViewByName("update_cancel");
    }

    @Override
    public String getSingleBtnName() {
        return "update_cancel";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the network listener added in the constructor, so a closed dialog gets no more
        // network events.
        NetBroadcastReceiver.removeListener(this);
    }

    @Override
    public void onNetChange(int netState) {
        Log.d("onNetChange" + netState);
        // A finished download has nothing left to fetch.
        if (status == STATUS_DOWNLOAD_OK) {
            return;
        }
        // 0 takes the mobile-data path, -1 the network-error path and 1 the wifi path; any other
        // value does nothing.
        switch (netState) {
            // When Configure.isShowFlowWarm is false, the download is stopped and this dialog is
            // replaced by FlowTitleDialog; when it is true, the download restarts.
            case 0: {
                //流量模式
                if (!Configure.isShowFlowWarm) {
                    stopDownload();
                    dismiss();
                    FlowTitleDialog.actionDialog(getContext());
                } else {
                    startToUpdate(getContext());
                }
            }
            break;
            // Goes through onDownloadFailed, so the error shows only while a download is running,
            // and the button then becomes a retry button.
            case -1: {
                //网络异常
                onDownloadFailed(CODE_NET_ERROR, "网络异常，请检查网络");
            }
            break;
            // startToUpdate returns early if a download is already running.
            case 1: {
                //wifi
                startToUpdate(getContext());
            }
        }
    }
}
