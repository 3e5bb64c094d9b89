package com.android.gmacs.downloader.oneshot;

/**
 * Headers or a body could not be built for want of credentials.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
