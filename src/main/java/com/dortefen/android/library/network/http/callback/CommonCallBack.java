/*
 * Base OkHttp callback that reads the response body as text and converts it to the type argument
 * T. A String result is passed through, a Response result is returned directly, and any other type
 * is parsed from JSON.
 */
package com.dortefen.android.library.network.http.callback;

import com.dortefen.android.library.common.json.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 用途：基类callback 缺省接受返回内容
 */
public abstract class CommonCallBack<T> extends BaseCallBack<T> {

    private Class<T> clazz;

    /**
     * Shared no-op instance whose parse step returns null, so callers always have a callback to
     * pass.
     */
    public static CommonCallBack CALLBACK_DEFAULT = new CommonCallBack<Object>() {
        @Override
        public void onError(int code, Exception e) {

        }

        @Override
        public void onResponse(Object response) {

        }

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return null;
        }
    };

    /**
     * Reads T from the subclass's generic superclass, so a subclass must bind T to a concrete,
     * non-generic class directly.
     */
    public CommonCallBack() {
        Type superClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        clazz = (Class<T>) type;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        String result = response.body().string();
        T res = (T) result;

        // For T=String the text is kept, for T=Response the Response itself is returned, and for
        // any other T the text goes to JsonParser.
        if (!res.getClass().equals(clazz)) {//要返回的不是String：是Response就直接返回，否则按json解析
            if (response.getClass().equals(clazz)) {
                res = (T) response;
            } else {
                res = JsonParser.parseToObj(result, clazz);
            }
        }
        return res;
    }
}
