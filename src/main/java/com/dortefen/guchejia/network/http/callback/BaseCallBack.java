package com.dortefen.guchejia.network.http.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A request's callback: onBefore before it is sent, parseNetworkResponse on the worker thread,
 * then onResponse or onError and finally onAfter on the delivery thread.
 */
public abstract class BaseCallBack<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * Upload or download progress, 0 to 1.
     */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(int errorCode, Exception e);

    public abstract void onResponse(T response);
}
