/*
 * Builds a HEAD call from the URL, tag, parameters and headers collected by the inherited builder,
 * passing no body and no text.
 */
package com.dortefen.guchejia.network.http.builder;

import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.request.OtherRequest;
import com.dortefen.guchejia.network.http.request.RequestCall;

/**
 * A HEAD request.
 */
public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, OkHttpUtils.METHOD.HEAD, url, tag, params, headers).build();
    }
}
