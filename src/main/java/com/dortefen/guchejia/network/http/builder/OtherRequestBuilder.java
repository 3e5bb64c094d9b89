/*
 * Builds calls for a method string fixed when the builder is created, such as PUT, DELETE or
 * PATCH. A prepared body or a text can be set, and when both are set the request uses the prepared
 * body and ignores the text.
 */
package com.dortefen.guchejia.network.http.builder;

import com.dortefen.guchejia.network.http.request.OtherRequest;
import com.dortefen.guchejia.network.http.request.RequestCall;

import okhttp3.RequestBody;

/**
 * PUT, DELETE and PATCH requests, with a body or a text.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private RequestBody requestBody;
    private final String method;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(requestBody, content, method, url, tag, params, headers).build();
    }
}
