/*
 * Builds a POST whose body is a text, typed as UTF-8 plain text unless another media type was
 * given. A null text is sent as an empty body instead of failing.
 */
package com.dortefen.guchejia.network.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST of a text body (plain text unless another media type is given).
 */
public class PostStringRequest extends OkHttpRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the text with the media type's charset, or UTF-8 when it names none.
        return RequestBody.create(mediaType, content == null ? "" : content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
