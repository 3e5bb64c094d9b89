/*
 * Parses a JSON response body with fastjson into the configured class; the no-argument constructor
 * casts ApiResult.class to Class<T>.
 */
package com.dortefen.loginsdk.listener;

import com.alibaba.fastjson.JSON;
import com.dortefen.loginsdk.model.ApiResult;

/**
 * 把请求返回的 JSON 解析成结果对象；默认解析为 ApiResult
 */
public class RequestListener<T> {

    private final Class<T> type;

    @SuppressWarnings("unchecked")
    public RequestListener() {
        this((Class<T>) ApiResult.class);
    }

    public RequestListener(Class<T> type) {
        this.type = type;
    }

    public T parse(String body) {
        return JSON.parseObject(body, type);
    }
}
