/*
 * Sends GET requests with query parameters through one shared OkHttpClient and parses each answer
 * as JSON. doGetAsyncRequestWithRetry builds the URL and hands the request to enqueue. Each failed
 * attempt goes to retry, which logs it and either enqueues the same request again with one fewer
 * retry or reports the last error to the listener.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * One client for all calls, so connections and threads are shared between requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface HttpResultListener {
        void onSuccess(JSONObject result);

        void onFailed(String msg);
    }

    /**
     * Asynchronous GET of url with params as its query. A request that fails (no answer or an
     * HTTP error) is sent again, up to retries more times. The JSON answer goes to onSuccess, the
     * error text to onFailed, both on the HTTP thread.
     */
    public static void doGetAsyncRequestWithRetry(String url, Map<String, String> params, int retries, HttpResultListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) url; this failure is reported
        // synchronously on the caller's thread.
        if (httpUrl == null) {
            listener.onFailed("Error:invalid url " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Null params means no query; addQueryParameter encodes each key and value.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), retries, listener);
    }

    private static void enqueue(final Request request, final int retries, final HttpResultListener listener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retry(request, retries, listener, "Error:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including those that retry.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx codes count as failures and are retried; with retries 2, three
                        // 500 answers in a row end in onFailed after three attempts.
                        retry(request, retries, listener, "Error:http code " + response.code());
                        return;
                    }
                    listener.onSuccess(new JSONObject(body.string()));
                } catch (IOException e) {
                    retry(request, retries, listener, "Error:" + e);
                } catch (JSONException e) {
                    // A body that is not JSON is not retried; the error goes to onFailed at once.
                    listener.onFailed("Error:answer is not JSON " + e.getMessage());
                }
            }
        });
    }

    private static void retry(Request request, int retries, HttpResultListener listener, String msg) {
        Log.w("EagleSDK_Plugin", request.url() + " " + msg + ", retries left " + retries);
        // retries counts the remaining extra attempts; zero or a negative value reports the
        // failure without resending.
        if (retries > 0) {
            enqueue(request, retries - 1, listener);
        } else {
            listener.onFailed(msg);
        }
    }
}
