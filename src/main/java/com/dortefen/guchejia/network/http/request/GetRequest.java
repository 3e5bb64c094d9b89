/*
 * GET variant of OkHttpRequest: it supplies no body and finishes the inherited request builder
 * with get().
 */
package com.dortefen.guchejia.network.http.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {

    private static int num;

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    /**
     * The body argument is ignored, since a GET carries none.
     */
    @Override
    protected Request buildRequest(RequestBody body) {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }
}
