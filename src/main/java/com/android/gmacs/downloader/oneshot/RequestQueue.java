/*
 * Runs each added request on a three-thread pool: it performs one HTTP exchange, asks the retry
 * policy whether to try again after a failure, and parses the result through the request. Success
 * or failure is then posted to the main thread and delivered to the request's listeners.
 * Cancellation is checked twice, before any network work and again just before delivery. A body
 * goes either to memory or, when the request has a download file, straight into that file.
 */
package com.android.gmacs.downloader.oneshot;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small pool: each with its own method (and its body, unless a GET), the answer
 * saved to the request's download file when it has one, parsed by the request and handed to its
 * listeners on the main thread. A cancelled request gets no answer.
 */
public class RequestQueue {

    /** HTTP methods by a request's method number: 0 GET, 1 POST, 2 PUT and so on. */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * Up to three requests run at once; the rest wait in the executor's queue in the order they
     * were added.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, because add runs on the caller's thread while finish may run on
     * others.
     */
    private final Set<Request<?>> current = new HashSet<>();
    private int sequence;

    public <T> Request<T> add(final Request<T> request) {
        request.setRequestQueue(this);
        synchronized (current) {
            current.add(request);
            // The sequence is taken under the same lock, so each request gets a distinct,
            // increasing number.
            request.setSequence(++sequence);
        }
        request.addMarker("add-to-queue");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    void finish(Request<?> request) {
        synchronized (current) {
            current.remove(request);
        }
    }

    private <T> void perform(final Request<T> request) {
        // A request cancelled before its turn on the pool makes no connection at all.
        if (request.isCanceled()) {
            request.finish("canceled-at-network");
            return;
        }
        Response<T> response;
        // Loops until parsing succeeds or the policy gives up. With DefaultRetryPolicy, the first
        // failure raises the count to 1 and the loop tries again. A second failure raises it to 2,
        // retry throws, and that last error is parsed into the error response.
        while (true) {
            try {
                response = request.parseNetworkResponse(execute(request));
                break;
            } catch (VolleyError error) {
                try {
                    request.getRetryPolicy().retry(error);
                } catch (VolleyError last) {
                    response = Response.error(request.parseNetworkError(last));
                    break;
                }
            }
        }
        final Response<T> result = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A request cancelled while it was on the network still has its result dropped
                // here, so neither of its listeners is called.
                if (request.isCanceled()) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                request.markDelivered();
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
                request.finish("done");
            }
        });
    }

    private NetworkResponse execute(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            // Request headers are set first; a body's Content-Type, set below, replaces any
            // Content-Type among them.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The request's method number indexes METHODS, so 0 sends GET and 1 sends POST.
            connection.setRequestMethod(METHODS[request.getMethod()]);
            byte[] body = request.getBody();
            // A body on a GET would turn it into a POST, so a GET goes without one.
            if (body != null && request.getMethod() != 0) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.getOutputStream().write(body);
            }
            int code = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            // HttpURLConnection reports the status line under a null key, which is skipped. A
            // header that appears more than once keeps only its first value.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            // A status outside 200–299 becomes an error that carries the code and headers but no
            // body, and the loop in perform retries it like an I/O failure.
            if (code < 200 || code > 299) {
                throw new VolleyError(new NetworkResponse(code, null, headers));
            }
            // With a download file, missing parent folders are created and any existing file is
            // overwritten. The answer's data is then null, so the request must read its result
            // from the file.
            File file = request.getDownloadFile();
            InputStream in = connection.getInputStream();
            try {
                if (file != null) {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                    return new NetworkResponse(code, null, headers);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return new NetworkResponse(code, out.toByteArray(), headers);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
