package com.dalrerio.mixsdk.sdk.plugin.update.net;

/**
 * Download callbacks; they may arrive off the main thread.
 */
public interface DownloadListener {
    /** @param maxLength whole length of the file, bytes already saved included */
    void start(long maxLength);

    /** @param currentLength bytes of the file saved so far */
    void loading(long currentLength);

    void complete(String localFilePath);

    /** The file was received but is not usable (check or rename failed). */
    void fail(int code, String message);

    /** The request or the transfer failed. */
    void loadFail(String message);
}
