/*
 * Base callback that turns a response body into the type bound by its subclass. The constructor
 * captures that type through reflection, and parseNetworkResponse returns the body as is for
 * String or hands it to JsonUtils. CALLBACK_DEFAULT is the instance that does nothing.
 */
package com.dortefen.guchejia.network.http.callback;

import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.parser.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 自动进行Json解析的回调接口
 */
public abstract class JsonCallback<T> extends BaseCallBack<T> {

    private Class<T> clazz;

    public static JsonCallback CALLBACK_DEFAULT = new JsonCallback<Object>() {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return null;
        }

        @Override
        public void onError(int errCode, Exception e) {

        }

        @Override
        public void onResponse(Object response) {

        }
    };

    /**
     * Needs a subclass binding T to a plain class: new JsonCallback<User>(){} yields User.class,
     * while a raw subclass or a type like List<User> fails a cast here.
     */
    public JsonCallback() {
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        clazz = (Class<T>) params[0];
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The body can be read only once, so this consumes it.
        String json = response.body().string();
        if (json.getClass().equals(clazz)) {//String类型的不需要解析
            return (T) json;
        }

        return JsonUtils.getDataFromJson(json, clazz);
    }

}
