/*
 * Static helpers for small files. exists checks a path. readAsset and readString load an asset or
 * a file as UTF-8 text through one shared buffer loop. writeBytes writes or appends raw bytes.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes small files and assets; failures give null or false.
 */
public class FileHelper {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String readAsset(Context context, String name) {
        // A null context or empty name returns null before any asset lookup.
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file must not be null; only IOException is caught here.
     */
    public static String readString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * With append true the bytes go after the existing content; with false the file is truncated
     * first.
     */
    public static boolean writeBytes(byte[] bytes, File file, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // All bytes are gathered before decoding, so a UTF-8 character split across two 8192-byte
        // reads still decodes whole.
        return out.toString("UTF-8");
    }
}
