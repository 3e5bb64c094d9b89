package com.zenvelor.capture;

/**
 * The camera could not be opened.
 */
public class CameraException extends Exception {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
