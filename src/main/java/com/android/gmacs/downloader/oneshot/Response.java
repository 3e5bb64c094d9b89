/*
 * Holds either a parsed result or an error, built only through success or error.
 */
package com.android.gmacs.downloader.oneshot;

/**
 * The parsed outcome of a request: its result, or the error.
 */
public class Response<T> {

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public interface ResponseListener {
        void onResponse(Object response);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, error);
    }

    /**
     * Decided by the error alone, so success(null) still counts as a success.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
