/*
 * Builds a POST whose body is a text. The request sends unset content as an empty body and uses
 * UTF-8 plain text when no media type is set.
 */
package com.dortefen.guchejia.network.http.builder;

import com.dortefen.guchejia.network.http.request.PostStringRequest;
import com.dortefen.guchejia.network.http.request.RequestCall;

import okhttp3.MediaType;

/**
 * A POST of a text body.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType).build();
    }
}
