package com.tencent.klevin.download.util;

import java.io.File;

public class FileUtils {

    /**
     * Describes a file for error messages: path, whether it exists, is a folder, its length and
     * whether it can be written.
     */
    public static String getFileInfo(File file) {
        if (file == null) {
            return "null";
        }
        return file.getAbsolutePath() + " exists=" + file.exists() + " dir=" + file.isDirectory()
                + " length=" + file.length() + " canWrite=" + file.canWrite();
    }
}
