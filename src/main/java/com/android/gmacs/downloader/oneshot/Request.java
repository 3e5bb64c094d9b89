package com.android.gmacs.downloader.oneshot;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */

public abstract class Request<T> implements Comparable {

    /** Default encoding for POST or PUT parameters. See {@link #getParamsEncoding()}. */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * Receives errors only, and deliverError does nothing when it is null. Successful results go
     * through deliverResponse in subclasses.
     */
    private final Response.ErrorListener responseListener;
    /** An int containing the request's HTTP method. */
    private final int method;
    private final String mUrl;
    private RequestQueue requestQueue;
    /**
     * Never assigned elsewhere in this class, so shouldCache() always returns true.
     */
    private boolean shouldCache = true;
    private boolean mCanceled = false;
    private boolean responseDelivered = false;

    /** The retry policy for this request. */
    private RetryPolicy retryPolicy;

    /**
     * Used for request sorting.
     */
    private Integer sequence;

    /**
     * Declaration order is the sort order. compareByPriority uses ordinal(), so IMMEDIATE sorts
     * before HIGH, NORMAL and LOW; adding or moving constants changes queue order.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    /**
     * Hash code of the URL's host, fixed at construction. It is 0 when the URL is empty or has no
     * host, as with a relative path.
     */
    private final int trafficTag;

    /** Object for tracking the timing of individual requests. */
    private final DownloadLog.MarkerLog requestLog =
            DownloadLog.MarkerLog.ENABLED ? new DownloadLog.MarkerLog() : null;

    private Cache.Entry cacheEntry = null;
    private File downloadFile;

    /**
     * Raw Comparable: the argument is cast, so comparing with anything other than a Request throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByPriority((Request) o);
    }

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.mUrl = url;
        responseListener = listener;
        // Every request starts with a DefaultRetryPolicy. getTimeoutMs() calls into the policy, so
        // it must never be replaced with null.
        setRetryPolicy(new DefaultRetryPolicy());
        trafficTag = hashHost(url);
    }

    private static int hashHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    /**
     * Return the method for this request.
     */
    public int getMethod() {
        return method;
    }

    public int getTrafficTag() {
        return trafficTag;
    }

    /**
     * Adds an event to this request's event log; for debugging.
     */
    public void addMarker(String tag) {
        // requestLog is null when marker logging is disabled, so the ENABLED check must come
        // first.
        if (DownloadLog.MarkerLog.ENABLED) {
            requestLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * Notifies the request queue that this request has finished (successfully or with error).
     * <p/>
     * <p>Also dumps all events from this request's event log; for debugging.</p>
     */
    void finish(final String tag) {
        // The queue is told first, so the request is released even when logging is disabled.
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
        if (DownloadLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            // Off the main thread, the marker is added and the log dumped later on the main
            // thread. The thread id is captured now so the marker names the thread that finished,
            // and the return keeps it from also being logged here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLog.add(tag, threadId);
                        requestLog.finish(Request.this.toString());
                    }
                });
                return;
            }

            requestLog.add(tag, threadId);
            requestLog.finish(toString());
        }
    }

    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }

    /**
     * Sets the sequence number of this request.
     */
    public final Request<?> setSequence(int sequence) {
        // Must be set before this request is compared with another of equal priority. The Integer
        // is unboxed there, and a null throws NullPointerException.
        this.sequence = sequence;
        return this;
    }

    /**
     * Returns the URL of this request.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the cache key for this request.  By default, this is the URL.
     */
    public String getCacheKey() {
        return getUrl();
    }

    /**
     * Annotates this request with an entry retrieved for it from cache.
     * Used for cache coherency support.
     */
    public Request<?> setCacheEntry(Cache.Entry entry) {
        cacheEntry = entry;
        return this;
    }

    /**
     * Returns the annotated cache entry, or null if there isn't one.
     */
    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public Request<?> setDownloadFile(File file) {
        downloadFile = file;
        return this;
    }

    /**
     * Mark this request as canceled.
     */
    public void cancel() {
        // Only sets the flag read by isCanceled(); nothing in this class stops work already in
        // progress.
        mCanceled = true;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request. Can
     * throw {@link AuthFailureError} as authentication may be required to
     * provide these values.
     * @throws AuthFailureError In the event of auth failure
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Returns a Map of POST parameters to be used for this request, or null if
     * a simple GET should be used.  Can throw {@link AuthFailureError} as
     * authentication may be required to provide these values.
     *
     * @throws AuthFailureError In the event of auth failure
     *
     * @deprecated Use {@link #getParams()} instead.
     */
    @Deprecated
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return getParams();
    }

    /**
     * Returns which encoding should be used when converting POST or PUT parameters returned by
     * {@link #getPostParams()} into a raw POST or PUT body.
     *
     * <p>This controls both encodings:
     * <ol>
     *     <li>The string encoding used when converting parameter names and values into bytes prior
     *         to URL encoding them.</li>
     *     <li>The string encoding used when converting the URL encoded parameters into a raw
     *         byte array.</li>
     * </ol>
     *
     * @deprecated Use {@link #getParamsEncoding()} instead.
     */
    @Deprecated
    protected String getPostParamsEncoding() {
        return getParamsEncoding();
    }

    /**
     * Returns the content type of the POST or PUT body.
     *
     * @deprecated Use {@link #getBodyContentType()} instead.
     */
    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * <p>By default, the body consists of the request parameters in
     * application/x-www-form-urlencoded format.
     *
     * @deprecated Use {@link #getBody()} instead.
     */
    @Deprecated
    public byte[] getPostBody() throws AuthFailureError {
        Map<String, String> params = getPostParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getPostParamsEncoding());
        }
        return null;
    }

    /**
     * Returns the content type of the POST or PUT body.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    public byte[] getBody() throws AuthFailureError {
        // Returns null, not an empty array, when there are no parameters, which means no body is
        // sent.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Every pair is followed by '&', including the last. Example: entries a=1 then b="x y"
        // encode as "a=1&b=x+y&" before conversion to bytes. An unsupported encoding name becomes
        // a RuntimeException.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                // Keys and values must not be null, because URLEncoder.encode throws
                // NullPointerException on null.
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Returns true if responses to this request should be cached.
     */
    public final boolean shouldCache() {
        return shouldCache;
    }

    /**
     * get priority of this request; DEFAULT NORMAL.
     */
    public Priority getPriority() {
        // Every request is NORMAL unless a subclass overrides this; the value feeds
        // compareByPriority.
        return Priority.NORMAL;
    }

    /**
     * Returns the current timeout of the retry policy in milliseconds.
     */
    public final int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /**
     * Returns the retry policy that should be used  for this request.
     */
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Sets the retry policy for this request.
     */
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * Mark this request as having a response delivered on it.  This can be used
     * later in the request's lifetime for suppressing identical responses.
     */
    public void markDelivered() {
        responseDelivered = true;
    }

    /**
     * Returns true if this request has had a response delivered for it.
     */
    public boolean hasHadResponseDelivered() {
        return responseDelivered;
    }

    /**
     * Subclasses must implement this to parse a response string
     * and return an appropriate response type.
     *
     * @param response Response string
     * @return The parsed response
     */
    abstract protected Response<T> parseStringResponse(String response);

    /**
     * Subclasses can override this method to parse 'networkError' and return a more specific error.
     *
     * <p>The default implementation just returns the passed 'networkError'.</p>
     *
     * @param volleyError the error retrieved from the network
     * @return an NetworkError augmented with additional information
     */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Subclasses must implement this to perform delivery of the parsed response to their listeners.
     * @param response The parsed response
     */
    abstract protected void deliverResponse(T response);

    /**
     * Delivers error message to the ErroListener that the Request was initialized with.
     *
     * @param error Error details
     */
    public void deliverError(VolleyError error) {
        if (responseListener != null) {
            responseListener.onErrorResponse(error);
        }
    }

    /**
     * Our comparator sorts from high to low priority, and secondarily by sequence number to provide
     * FIFO ordering.
     */
    public int compareByPriority(@NonNull Request<T> other) {
        // Negative means this request goes first. Example: this HIGH (ordinal 2) against NORMAL
        // (1) gives 1 - 2 = -1, so HIGH is first. Equal priorities with sequence 3 and 5 give -2,
        // so the earlier one is first.
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        // Canceled requests start with "[X] ", others with "[ ] ", followed by the URL, the host
        // hash in hex, the priority and the sequence.
        String trafficStatsTag = "0x" + Integer.toHexString(getTrafficTag());
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " "
                + getPriority() + " " + sequence;
    }

    /**
     * Returns the encoding used for POST or PUT parameters.
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns the parameters for a PUT/POST request, or null if there are none.
     *
     * @throws AuthFailureError in the event of auth failure
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }
}
