/*
 * Downloads the update package described by Configure.updateInfo into the app's files directory.
 * It reuses a finished file whose MD5 matches and otherwise resumes a partial ".downloading" file.
 * startDownload computes both paths, checks the existing file, then hands the transfer to
 * DownloadHelper and keeps the returned Call so stopDownload can cancel it. The path fields are
 * shared state that each startDownload rewrites.
 */
package com.dalrerio.mixsdk.sdk.plugin.update;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import com.dalrerio.mixsdk.sdk.plugin.update.config.Configure;
import com.dalrerio.mixsdk.sdk.plugin.update.net.DownloadHelper;
import com.dalrerio.mixsdk.sdk.plugin.update.net.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadManager {
    private Call downloadCall;
    //下载的文件路径 文件名
    private String downloadingPath;
    private String savePath;


    private DownloadManager() {
    }

    private static class SingleHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private void savePath(Context context, String url, String saveName) {
        String fileName = TextUtils.isEmpty(saveName) ? (url.contains("/") ? url.split("/")[(url.split("/")).length - 1] : url) : saveName;
        downloadingPath = new File(context.getFilesDir(), fileName + ".downloading").getAbsolutePath();
        // For the name "abc.apk" this gives files/abc.apk.downloading and files/abc.apk.
        savePath = downloadingPath.replace(".downloading", "");
    }

    /**
     * 开始下载
     * @param context    上下文
     * @param downloadListener 下载回调
     */
    public void startDownload(Context context, DownloadListener downloadListener)
    {
        String md5 = Configure.updateInfo.optString("md5","");
        String expectedMd5 = md5;
        String url = Configure.updateInfo.optString("packageUrl");
        // The expected MD5 is used as the file name, so the same MD5 always maps to the same pair
        // of paths.
        if (!TextUtils.isEmpty(md5)) {
            md5 += ".apk";
        }
        savePath(context, url, md5);
        File saveFile = new File(savePath);
        File downFile = new File(downloadingPath);
        // A finished file with a different MD5 is deleted, which forces a new download; when no
        // MD5 is configured, an existing file is reused without a check.
        if (saveFile.exists() && !TextUtils.isEmpty(expectedMd5)
                && !expectedMd5.equalsIgnoreCase(md5Of(saveFile))) {
            saveFile.delete();
        }
        if (saveFile.exists()) {
            if (downFile.exists()) {
                downFile.delete();
            }
            // In this branch completion is reported synchronously on the caller's thread, while
            // the network path reports from a background thread.
            downloadListener.complete(savePath);
        } else {
            downloadCall = DownloadHelper.getInstance().download(url, savePath, downloadingPath, getFileStart(), expectedMd5, downloadListener);
        }
    }


    /**
     * 停止下载
     */
    public void stopDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }


    /**
     * Returns lowercase hex, or an empty string on any read error; the caller then treats an empty
     * result as a mismatch.
     */
    private static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads downloadingPath, so savePath must run first. The download resumes one byte early: a
     * 1000-byte partial file gives 999, and the helper rewrites the byte at offset 999.
     */
    private long getFileStart() {
        long start = 0;
        File file = new File(downloadingPath);
        if (file.exists()) {
            start = file.length();
            if (start > 0) {
                start -= 1;
            }
        }
        return start;
    }

}
