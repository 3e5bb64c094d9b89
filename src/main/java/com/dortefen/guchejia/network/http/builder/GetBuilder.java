/*
 * Builds a GET by folding params into the URL's query string before handing URL, tag, params and
 * headers to GetRequest.
 */
package com.dortefen.guchejia.network.http.builder;

import android.net.Uri;

import com.dortefen.guchejia.network.http.request.GetRequest;
import com.dortefen.guchejia.network.http.request.RequestCall;

import java.util.Map;

/**
 * A GET: the parameters go into the URL's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        if (params != null) {
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers).build();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            // Null values are skipped, and Uri encodes the rest: for a URL ending in /list with
            // params a="1" and b=null the result ends in /list?a=1.
            if (params.get(key) != null) {
                builder.appendQueryParameter(key, params.get(key));
            }
        }
        return builder.build().toString();
    }
}
