package com.tencent.klevin.download.writer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a download into a temp file and renames it when done.
 */
public interface FileWriter {

    void setTempFile(File file);

    int write(ByteBuffer src, long position) throws IOException;

    void flush();

    void close();

    boolean renameFile(String targetPath);
}
