/*
 * Builds intercepted web responses with status 200, either from a local file or from an in-memory
 * string. A file response takes its MIME type from the path's extension and streams the opened
 * file. A string response encodes the text with the platform default charset and is served with
 * the given type and encoding label.
 */
package com.tencent.klevin.ads.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.klevin.base.webview.b.InterceptedResponse;
import com.tencent.klevin.utils.FileHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseFactory {

    public static InterceptedResponse createFileResponse(String filePath) {
        InterceptedResponse response = null;
        // A missing file, or one that fails to open, gives null, so the request falls through.
        if (FileHelper.exists(filePath)) {
            String mimeType = getMimeType(filePath);
            try {
                FileInputStream fis = new FileInputStream(filePath);
                if (fis != null) {
                    response = new InterceptedResponse(mimeType, "utf-8", fis);
                    response.setStatus(HttpURLConnection.HTTP_OK, "OK");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public static String getMimeType(String url) {
        // Uses only the extension: an unknown or absent extension gives a null MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static InterceptedResponse createStringResponse(String content, String contentType, String encoding) {
        InterceptedResponse response = null;
        // Any empty argument gives null rather than an empty response.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(encoding)) {
            // The bytes use the platform default charset; encoding is only the label on the
            // response.
            InputStream is = new ByteArrayInputStream(content.getBytes());
            response = new InterceptedResponse(contentType, encoding, is);
            response.setStatus(HttpURLConnection.HTTP_OK, "OK");
        }

        return response;
    }

    public static InterceptedResponse createJsResponse(String content, String encoding) {
        return createStringResponse(content, "text/javascript", encoding);
    }
}
