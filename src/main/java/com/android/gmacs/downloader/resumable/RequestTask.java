/*
 * Builds connections for resumable downloads from a Request2's URL, method, parameters, charset,
 * timeout and headers. Subclasses do the transfer and report each DownloadInfo through
 * notifyState. The connection is returned unread, so the caller reads it and disconnects it.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A request's work on the executor: opens the connection the request describes and reports its
 * states to the request's session.
 */
public abstract class RequestTask implements Runnable {

    protected static final String TAG = "RequestTask";

    /**
     * Taken when the task is created, so ResumableDownloader must have its context by then.
     */
    protected Context context = ResumableDownloader.getContext();
    protected int retryCount = 0;
    protected boolean enabled = false;

    public abstract void notifyState(DownloadInfo info, boolean persist);

    protected void applyHeaders(HttpURLConnection connection, HttpRequestHeader headers) {
        if (headers == null || headers.getHeaders() == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * GET parameters go on the query string, others in the body. Returns null for a request
     * without URL.
     */
    protected HttpURLConnection openConnection(Request2 request) throws IOException {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return null;
        }
        String params = request.encodeParams();
        String url = request.url;
        boolean isGet = "GET".equalsIgnoreCase(request.method);
        if (isGet && params != null) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(request.method);
        connection.setConnectTimeout(request.timeoutMs);
        connection.setReadTimeout(request.timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestProperty("Accept-Charset", request.charset);
        // Asks for an uncompressed body, so the bytes read match the byte counts the server
        // reports.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // Applied after the defaults, so a request header of the same name replaces them.
        applyHeaders(connection, request.headers);
        if (!isGet && params != null) {
            connection.setDoOutput(true);
            // Set after the request's own headers, so this form type always wins for a body.
            // Writing the body opens the connection.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + request.charset);
            connection.getOutputStream().write(params.getBytes(request.charset));
        }
        return connection;
    }
}
