/*
 * Holds the outcome of one HTTP call as a success flag plus the raw OkHttp Response; both fields
 * are set through the setters and default to false and null.
 */
package com.dortefen.android.library.network.http.bean;

import java.io.Serializable;

import okhttp3.Response;

public class WebResBean implements Serializable {
    private boolean isSuccess;
    private Response response;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

}
