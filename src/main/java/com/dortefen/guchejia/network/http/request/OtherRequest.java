/*
 * Builds requests whose method is picked from the string given. The body is the prepared one if
 * any, else the text as UTF-8 plain text, else none, and buildRequest then sets the method on the
 * builder inherited from the base class.
 */
package com.dortefen.guchejia.network.http.request;

import com.dortefen.guchejia.network.http.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HEAD, PUT, DELETE and PATCH: the body is the given one or the given text.
 */
public class OtherRequest extends OkHttpRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String method;
    private final String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Example: no prepared body and the text "a=1" gives a plain-text body; both null gives no
        // body at all.
        if (requestBody == null && content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody body) {
        // PUT and PATCH pass the body straight to OkHttp, which rejects a null one for those
        // methods; DELETE works with or without a body, HEAD never sends one, and any other string
        // keeps the builder's default, GET.
        if (OkHttpUtils.METHOD.PUT.equals(method)) {
            builder.put(body);
        } else if (OkHttpUtils.METHOD.DELETE.equals(method)) {
            if (body == null) {
                builder.delete();
            } else {
                builder.delete(body);
            }
        } else if (OkHttpUtils.METHOD.HEAD.equals(method)) {
            builder.head();
        } else if (OkHttpUtils.METHOD.PATCH.equals(method)) {
            builder.patch(body);
        }
        return builder.build();
    }
}
