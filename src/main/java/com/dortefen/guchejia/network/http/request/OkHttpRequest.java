/*
 * Holds one request's URL, tag, parameters and headers and turns them into an OkHttp Request in
 * two steps that subclasses supply: making the body, then setting the method on the shared
 * Request.Builder. The constructor puts URL, tag and headers on that builder at once;
 * generateRequest later makes the body, lets wrapRequestBody wrap it with the callback and
 * finishes the builder. build only wraps this object in a RequestCall.
 */
package com.dortefen.guchejia.network.http.request;

import com.dortefen.guchejia.network.http.callback.BaseCallBack;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request as the builders describe it: URL, tag, parameters and headers. Subclasses give the
 * body and the method.
 */
public abstract class OkHttpRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        builder.url(url).tag(tag);
        // appendHeaders runs inside this constructor, before any subclass field is assigned, so an
        // override may use only the fields set here.
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /**
     * The body as given; subclasses that report upload progress wrap it.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, BaseCallBack callback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(BaseCallBack callback) {
        // The body is made and wrapped first because buildRequest needs the final body to set the
        // method; each call builds a new Request from the same builder.
        RequestBody requestBody = wrapRequestBody(buildRequestBody(), callback);
        return buildRequest(requestBody);
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers the builder keeps none; otherwise entries with a null key or value are
        // skipped and the rest replace the builder's header set as a whole.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (key != null && value != null) {
                headerBuilder.add(key, value);
            }
        }
        builder.headers(headerBuilder.build());
    }
}
