/*
 * Copies an asset's bytes into memory 4096 at a time and decodes them as UTF-8; an open, read or
 * decode failure is logged and becomes null, so callers must check for it.
 */
package com.dalrerio.mixsdk.plugin.privacy.util;

import android.content.Context;

import com.dalrerio.mixsdk.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * The asset's text (UTF-8), or null when it can not be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Writing only n bytes keeps a short last chunk from adding stale bytes left in the
            // buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("asset " + fileName + " is not readable: " + e);
            return null;
        }
    }
}
