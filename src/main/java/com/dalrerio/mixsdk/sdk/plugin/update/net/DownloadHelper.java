/*
 * Runs resumable HTTP downloads through one shared OkHttpClient with 8-second timeouts, a logging
 * interceptor and a DownloadInterceptor. download sends a Range request from the given offset and
 * writes the body into the temporary file at that offset. It can then check the MD5 of the whole
 * file, and finally renames it to the final path. Every result goes to the DownloadListener from
 * OkHttp's callback thread, as start, complete, fail with a code, or loadFail with a message.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.okhttp.logger.HttpLoggingInterceptor;
import com.dalrerio.mixsdk.sdk.okhttp.logger.OkLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class DownloadHelper {
    private final OkHttpClient okHttpClient;

    /**
     * One interceptor serves every call, and each download gives it a new start point and
     * listener.
     */
    private final DownloadInterceptor downloadInterceptor;

    private static class SingletonHolder {
        public static DownloadHelper instance = new DownloadHelper();
    }

    public static DownloadHelper getInstance() {
        return SingletonHolder.instance;
    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private DownloadHelper() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.readTimeout(8000, TimeUnit.MILLISECONDS);
        okBuilder.writeTimeout(8000, TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(8000, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor("EagleOkHttp");
        logging.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        logging.setColorLevel(Level.INFO);
        OkLogger.debug(true);
        okBuilder.addInterceptor(logging);
        downloadInterceptor = new DownloadInterceptor();
        okBuilder.addNetworkInterceptor(downloadInterceptor);
        okHttpClient = okBuilder.build();
    }

    /**
     * 下载
     *
     * @param downURL      下载地址
     * @param savePath     文件地址
     * @param downloadPath 缓存下载文件地址
     * @return 返回当前任务
     */
    public Call download(final String downURL, final String savePath, final String downloadPath,
                         final long startsPoint, final DownloadListener downloadListener) {
        // Passes a null MD5, so the file is renamed into place without any check.
        return download(downURL, savePath, downloadPath, startsPoint, null, downloadListener);
    }

    /**
     * 下载并校验文件MD5
     *
     * @param downURL      下载地址
     * @param savePath     文件地址
     * @param downloadPath 缓存下载文件地址
     * @param expectedMd5  文件MD5，为空时不校验
     * @return 返回当前任务
     */
    public Call download(final String downURL, final String savePath, final String downloadPath,
                         final long startsPoint, final String expectedMd5, final DownloadListener downloadListener) {
        // For an offset of 999 the header reads "bytes=999-", which asks for everything from that
        // byte on.
        Request request = new Request.Builder().url(downURL)
                .header("RANGE", "bytes=" + startsPoint + "-")
                .build();
        // This is set before the call is enqueued, so the interceptor already holds this
        // download's offset and listener when the request runs.
        downloadInterceptor.setStartsPoint(startsPoint, downloadListener);
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("download fail " + e.getMessage());
                downloadListener.loadFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response reports its HTTP code and message through fail, and nothing
                // is written.
                if (!response.isSuccessful()) {
                    response.close();
                    downloadListener.fail(response.code(), response.message());
                    return;
                }
                // A server that ignores the range sends the whole file, written from the start.
                long start = response.code() == HttpURLConnection.HTTP_PARTIAL ? startsPoint : 0;
                // OkHttp gives -1 when the length is unknown; that skips the zero check and makes
                // the reported total one byte lower.
                long contentLength = response.body().contentLength();
                if (contentLength == 0) {
                    response.close();
                    // An empty body reports completion with the literal string "path" and leaves
                    // both files untouched.
                    downloadListener.complete("path");
                    return;
                }
                // The total includes bytes already on disk: resuming at 999 with 4001 bytes
                // remaining reports 5000.
                downloadListener.start(contentLength + start);
                InputStream inputStream = null;
                BufferedInputStream buffer = null;
                RandomAccessFile saveFile = null;
                byte[] buff = new byte[2048];
                try {
                    inputStream = response.body().byteStream();
                    buffer = new BufferedInputStream(inputStream);
                    int len;
                    File downFile = new File(downloadPath);
                    // Mode "rwd" writes each change to storage synchronously, and the file is
                    // created if it does not exist.
                    saveFile = new RandomAccessFile(downFile, "rwd");
                    saveFile.seek(start); //直接跳过已经缓存的字节
                    while ((len = buffer.read(buff)) != -1) {
                        saveFile.write(buff, 0, len);
                    }
                    // The check covers the whole temporary file; on a mismatch the file is
                    // deleted, so the next attempt starts again from offset 0.
                    if (expectedMd5 != null && !expectedMd5.isEmpty()
                            && !expectedMd5.equalsIgnoreCase(md5Of(downFile))) {
                        downFile.delete();
                        downloadListener.fail(-3, "文件校验失败");
                        return;
                    }
                    File savedFile = new File(savePath);
                    // If the rename fails, the temporary file is kept and a later startDownload
                    // resumes from it.
                    if (!downFile.renameTo(savedFile)) {
                        downloadListener.fail(-2, "重命名失败");
                        return;
                    }
                    if (downFile.exists()) {
                        downFile.delete();
                    }
                    downloadListener.complete(savedFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadFail(e.getMessage());
                } finally {
                    // This also runs after the early returns for a failed check or rename, so the
                    // streams and the file are closed on every path.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (buffer != null)
                            buffer.close();
                        if (saveFile != null)
                            saveFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return call;
    }

    /**
     * Uses the same digest as DownloadManager: lowercase hex, or an empty string on error, so an
     * unreadable file fails any non-empty expected MD5.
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


}
