/*
 * Writes one task's downloaded bytes into a temporary file at explicit offsets through a
 * FileChannel, then flushes, closes and renames it to its final path. setTempFile must run first,
 * because write, flush, close and the error messages all use the file and channel it opens. It can
 * be called again to switch files, and it closes the previous handles when it does. Most failures
 * are rethrown as KlevinException with a numeric code and a message that carries the original
 * error and the file path. Generic write errors stay IOException.
 */
package com.tencent.klevin.download.writer;

import android.text.TextUtils;

import com.tencent.klevin.download.exception.KlevinException;
import com.tencent.klevin.download.util.FileUtils;
import com.tencent.klevin.download.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonWritableChannelException;

public class DownWriter implements FileWriter {
    /**
     * Used only to tag log lines.
     */
    private final int taskId;
    private RandomAccessFile randomAccessFile;
    private FileChannel fileChannel;
    private File file;

    public DownWriter(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void setTempFile(File file) {
        this.file = file;
        try {
            // Closing the old handles first means a repeated setTempFile does not leave them open;
            // failures here are only printed.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fileChannel != null) {
                fileChannel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Mode rw creates the file if it is missing. An open failure becomes -300009, with
            // details of both the folder and the file.
            randomAccessFile = new RandomAccessFile(this.file, "rw");
        } catch (Exception e) {
            String detail = "Folder[" + FileUtils.getFileInfo(file.getParentFile()) + "],File[" + FileUtils.getFileInfo(file) + "]";
            throw new KlevinException(-300009, buildErrorMessage(e, detail));
        }
        fileChannel = randomAccessFile.getChannel();
        Logger.log("KLEVINSDK_DOWNLOAD::DownWriter", "setTempFilePath TASK_ID=[" + this.taskId + "]" + ", file=[" + this.file.getAbsolutePath() + "]");
    }

    @Override
    public int write(ByteBuffer src, long position) throws IOException {
        try {
            return fileChannel.write(src, position);
        } catch (IllegalArgumentException e) {
            throw new KlevinException(-300003, buildErrorMessage(e, "Position err, " + "position" + "=" + position));
        } catch (NonWritableChannelException e) {
            throw new KlevinException(-300004, buildErrorMessage(e, "Channel Read Only"));
        } catch (ClosedChannelException e) {
            throw new KlevinException(-300005, buildErrorMessage(e, "Channel Closed"));
        } catch (IOException e) {
            throw new IOException(buildErrorMessage(e, null));
        } catch (Exception e) {
            throw new IOException(buildErrorMessage(e, null));
        }
    }

    /**
     * For example, an error "x" with err "Channel Closed" on /tmp/a gives Ori:{x} Err:{Channel
     * Closed} Detail:{/tmp/a}; with an empty err, the Err part is left out. file must already be
     * set.
     */
    private String buildErrorMessage(Exception e, String err) {
        return TextUtils.isEmpty(err) ? "Ori:{" + e.getMessage() + "} Detail:{" + file.getAbsolutePath() + "}"
                : "Ori:{" + e.getMessage() + "} Err:{" + err + "} Detail:{" + file.getAbsolutePath() + "}";
    }

    @Override
    public void flush() {
        Logger.log("KLEVINSDK_DOWNLOAD::DownWriter", "flush TASK_ID=[" + this.taskId + "]");
        // A closed channel skips the sync without error.
        if (fileChannel.isOpen()) {
            try {
                // force(false) syncs the file content but not metadata.
                fileChannel.force(false);
            } catch (Exception e) {
                throw new KlevinException(-300007, buildErrorMessage(e, null));
            }
        }
    }

    @Override
    public void close() {
        Logger.log("KLEVINSDK_DOWNLOAD::DownWriter", "close TASK_ID=[" + this.taskId + "]");
        try {
            // The RandomAccessFile is closed before its channel. If that first close fails,
            // -300008 is thrown before the channel close is tried.
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new KlevinException(-300008, buildErrorMessage(e, "RAF_CLOSE_ERR"));
        }
        try {
            fileChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new KlevinException(-300008, buildErrorMessage(e, "CHANNEL_CLOSE_ERR"));
        }
    }

    @Override
    public boolean renameFile(String targetPath) {
        // Handles are closed before renaming, so the writer needs setTempFile again before any
        // further write.
        close();
        boolean renamed = false;
        try {
            // A null file returns false without renaming. Otherwise it returns true or throws
            // -300001.
            if (file != null) {
                File targetFile = new File(targetPath);
                renamed = file.renameTo(targetFile);
                Logger.log("KLEVINSDK_DOWNLOAD::DownWriter", "renameFile TASK_ID=[" + this.taskId + "]"
                        + ", rename=[" + file.getAbsolutePath() + "]=>[" + targetPath + "]" + ", result=[" + renamed + "]");
                if (!renamed) {
                    throw new Exception("Err=[" + file.getAbsolutePath() + "]=>[" + targetPath + "]"
                            + " Detail=[" + FileUtils.getFileInfo(file) + FileUtils.getFileInfo(targetFile) + "]");
                }
            }
        } catch (Exception e) {
            throw new KlevinException(-300001, buildErrorMessage(e, "Rename To=[" + targetPath + "]"));
        }
        return renamed;
    }
}
