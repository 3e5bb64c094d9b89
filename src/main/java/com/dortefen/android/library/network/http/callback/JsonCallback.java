/*
 * Base OkHttp callback that reads the response body as text, logs it, and returns it either as a
 * String or as T parsed from JSON. Unlike the common callback, it has no case that hands back the
 * Response object.
 */
package com.dortefen.android.library.network.http.callback;

import com.dortefen.android.library.common.json.JsonParser;
import com.dortefen.android.library.common.log.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 用途：基类callback 缺省强制接受json
 */
public abstract class JsonCallback<T> extends BaseCallBack<T> {

    private Class<T> clazz;

    /**
     * Shared no-op instance whose parse step returns null.
     */
    public static JsonCallback CALLBACK_DEFAULT = new JsonCallback<Object>() {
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
     * Resolves T from the subclass's declared generic superclass, so an anonymous or concrete
     * subclass must name a plain class as T.
     */
    public JsonCallback() {
        Type superClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        clazz = (Class<T>) type;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        String result = response.body().string();
        T res = (T) result;

        LogUtils.d("response:", "-----result:" + result);

        // Only when T is String is the text returned unchanged; every other T is parsed from JSON.
        if (!res.getClass().equals(clazz)) {//返回值不是string，并且要返回的也不是String,那就是json了
            res = JsonParser.parseToObj(result, clazz);
        }
        return res;
    }
}
