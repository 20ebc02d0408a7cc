/*
 * Describes a resource handed to the web view in place of a network fetch. MIME type, encoding and
 * body stream are fixed at construction. Status and reason start at 200 "OK" and can be changed
 * later.
 */
package com.tencent.klevin.base.webview.b;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * A resource served to the web view in place of the network: 200 OK unless set otherwise.
 */
public class InterceptedResponse {

    private final String mimeType;
    private final String encoding;
    /**
     * The stream is only stored here, not read; whoever serves the response consumes it.
     */
    private final InputStream data;
    private int statusCode = HttpURLConnection.HTTP_OK;
    private String reasonPhrase = "OK";
    private final Map<String, String> responseHeaders = new HashMap<>();

    public InterceptedResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    /**
     * Code and phrase are replaced together, so a 404 should come with its own phrase such as "Not
     * Found".
     */
    public void setStatus(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * Returns the live map, which starts empty: headers are added by putting into it.
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
