package com.android.gmacs.downloader.oneshot;

import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A network performing requests over an {@link HttpStack}.
 */

public class HttpNetwork implements Network {
    protected static final boolean DEBUG = DownloadLog.DEBUG;

    /** HTTP stack which will be invoked to fetch network requests. */
    protected final HttpStack httpStack;

    protected final ByteArrayPool pool;

    /**
     * @param httpStack HTTP stack to be used
     */
    public HttpNetwork(HttpStack httpStack) {
        // If a pool isn't passed in, then build a small default pool.
        this(httpStack, new ByteArrayPool(DEFAULT_POOL_SIZE));
    }

    /**
     * @param httpStack HTTP stack to be used
     * @param pool ByteArrayPool for reading and decoding responses
     */
    public HttpNetwork(HttpStack httpStack, ByteArrayPool pool) {
        this.httpStack = httpStack;
        this.pool = pool;
    }

    /**
     * Attempts a retry of the request through its retry policy. The error is
     * rethrown when the policy gives up; otherwise the method returns so the
     * request can be performed again.
     */
    private static void attemptRetry(String tag, Request<?> request, VolleyError error) throws VolleyError {
        // Returns normally when the policy allows another attempt, so performRequest loops;
        // otherwise rethrows the policy's error. The timeout is read before retry() so the marker
        // shows the timeout of the attempt that failed.
        RetryPolicy retryPolicy = request.getRetryPolicy();
        final int oldTimeout = request.getTimeoutMs();

        try {
            retryPolicy.retry(error);
        } catch (VolleyError e) {
            request.addMarker(
                    String.format("%s-timeout-giveup [timeout=%s]", tag, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", tag, oldTimeout));

    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Repeats only when attemptRetry returns; every other path returns a response or throws.
        while (true) {
            URLHttpResponse httpResponse = null;
            byte[] responseContents = null;
            Map<String, String> responseHeaders = Collections.emptyMap();
            try {
                // Gather headers.
                HashMap<String, String> headers = new HashMap<>();
                // With a cached entry, validators are sent so the server can answer 304.
                addCacheHeaders(headers, request.getCacheEntry());
                httpResponse = httpStack.performRequest(request, headers);
                int statusCode = httpResponse.getResponseCode();

                responseHeaders = httpResponse.getResponseHeaders();
                // Handle cache validation.
                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {

                    // A 304 with no cache entry returns null data. With an entry, the server's
                    // headers are merged into the entry's own map, which is modified in place.
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {
                        return new NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, null,
                                responseHeaders, true);
                    }

                    // Combine cached and response headers so the response will be complete.
                    entry.responseHeaders.putAll(responseHeaders);
                    return new NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, entry.data,
                            entry.responseHeaders, true);
                }

                // Some responses such as 204s do not have content.  We must check.
                if (httpResponse.getInputStream() != null) {
                    // With a download file set, the body is streamed into a new file in that
                    // directory, and the response bytes are that file's path, not the body.
                    if (request.getDownloadFile() == null) {
                        responseContents =
                                readToPooledBytes(httpResponse);
                    } else {
                        responseContents =
                                writeToFile(httpResponse, request.getDownloadFile());
                    }
                } else {
                    // Add 0 byte response as a way of honestly representing a
                    // no-content request.
                    responseContents = new byte[0];
                }

                // The body has already been read here, so the catch below can attach it to a
                // ServerError or AuthFailureError.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false);

            } catch (SocketTimeoutException e) {
                // Timeouts are retried through the policy.
                attemptRetry("socket", request, new TimeoutError());
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                int statusCode;
                // No response object means the failure came before any status was received,
                // reported as NoConnectionError.
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                } else {
                    statusCode = httpResponse.getResponseCode();
                }
                DownloadLog.e("Unexpected response code %d for %s",
                        statusCode, request.getUrl());
                // Null contents means the failure happened while reading the body.
                if (responseContents == null) {
                    throw new NetworkError();
                }
                NetworkResponse networkResponse = new NetworkResponse(statusCode,
                        responseContents, responseHeaders, false);
                // 401 and 403 are retried through the policy; every other non-2xx status becomes a
                // ServerError.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                        statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    attemptRetry("auth",
                            request, new AuthFailureError(networkResponse));
                } else {
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

    /**
     * Total byte limit of the default pool; it can keep at most four of the 1024-byte read
     * buffers.
     */
    private static int DEFAULT_POOL_SIZE = 4096;

    /**
     * Adds cache headers to the request, so upstreams can know to return a 304
     * response for unmodified content.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return;
        }

        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        if (entry.lastModified > 0) {
            Date refTime = new Date(entry.lastModified);
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(refTime));
        }
    }

    /**
     * Reads the response input stream into a byte array using pooled buffers.
     */
    private byte[] readToPooledBytes(URLHttpResponse response) throws IOException, ServerError {
        final PoolingByteArrayOutputStream oos
                = new PoolingByteArrayOutputStream(pool, (int) response.getContentLength());
        byte[] buf = null;
        try{
            InputStream is = response.getInputStream();
            if (is == null) {
                throw new ServerError();
            }
            // Borrowed from the pool and returned in finally. If the stream was null, buf is still
            // null there, and returnBuf ignores null.
            buf = pool.getBuf(1024);
            int count;
            while ((count = is.read(buf)) != -1) {
                oos.write(buf, 0, count);
            }
            return oos.toByteArray();
        } finally {
            CloseUtil.closeQuietly(response.getInputStream());
            pool.returnBuf(buf);
            CloseUtil.closeQuietly(oos);
        }
    }

    /**
     * Writes the response body into a new file inside the given directory and
     * returns the file's absolute path as bytes.
     */
    private byte[] writeToFile(URLHttpResponse response, File file) throws IOException {
        // The file argument is a directory. It is created if missing, and every call writes a
        // newly named file inside it.
        file.mkdirs();
        File out = new File(file, FileUtil.generateFileName());
        InputStream is = response.getInputStream();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } finally {
            CloseUtil.closeQuietly(fos);
            CloseUtil.closeQuietly(is);
        }
        // The path bytes use the platform default charset, so callers must decode them the same
        // way.
        return out.getAbsolutePath().getBytes();
    }

}
