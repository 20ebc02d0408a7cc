/*
 * Wraps the response body's source so that each read reports progress. setStartsPoint must be
 * called before the request so the offset and listener are in place, and intercept reads both once
 * per response. The body it returns keeps the original content type and length but reads through
 * the counting source.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.net;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Network interceptor that reports, through {@link DownloadListener#loading}, the bytes of the file
 * written so far (the resumed start point, when the server answers the range, plus what has been
 * read of the body).
 */
public class DownloadInterceptor implements Interceptor {
    /**
     * Byte offset the request resumes from; volatile so a value set on one thread is seen on the
     * network thread.
     */
    private volatile long startsPoint;
    private volatile DownloadListener listener;

    public void setStartsPoint(long startsPoint, DownloadListener listener) {
        this.startsPoint = startsPoint;
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        // Only a 206 Partial Content answer continues from the start point; any other code counts
        // from zero. With start 4096, a 206 and 1000 bytes read, loading gets 5096.
        final long start = response.code() == HttpURLConnection.HTTP_PARTIAL ? startsPoint : 0;
        // Read once, so a listener replaced mid-download does not change what this response
        // reports to.
        final DownloadListener downloadListener = listener;
        if (body == null || downloadListener == null) {
            return response;
        }
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // -1 marks the end of the body and is not counted.
                if (n != -1) {
                    read += n;
                    downloadListener.loading(start + read);
                }
                return n;
            }
        });
        return response.newBuilder().body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // Length of this body only; the start point is not included.
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }
}
