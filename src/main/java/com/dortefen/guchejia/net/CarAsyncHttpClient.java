/*
 * Sends GET, POST, upload and download requests through OkHttpUtils and attaches a Cookie header
 * to each, built by getPPU from the saas User session and device details. The synchronous get
 * parses a 200 response body into the requested class and returns null in every other case. The
 * other methods run asynchronously, and all of them except downloadFile wrap the caller's
 * BaseCallBack in NativeCallback. NativeCallback passes parsing and lifecycle events through,
 * reports a BaseResult whose respCode is -10 as an error, and drops exceptions thrown by the
 * caller's onResponse and onError. Each request method overwrites the shared requestCall field.
 */
package com.dortefen.guchejia.net;

import android.text.TextUtils;

import car.wuba.saas.baseRes.BaseResult;
import car.wuba.saas.baseRes.application.BaseApp;
import car.wuba.saas.baseRes.user.User;
import car.wuba.saas.tools.PhoneUtils;

import com.dortefen.guchejia.parser.JsonUtils;
import com.dortefen.guchejia.network.http.CacheStrategy;
import com.dortefen.guchejia.network.http.CarAsyncHttpClinetInterface;
import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.builder.PostFileBuilder;
import com.dortefen.guchejia.network.http.builder.PostFormBuilder;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;
import com.dortefen.guchejia.network.http.callback.FileCallBack;
import com.dortefen.guchejia.network.http.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CarAsyncHttpClient implements CarAsyncHttpClinetInterface {

    /**
     * Holds only the most recently built call. Each method reads it right after assigning it, so
     * requests made one after another on one instance simply replace it.
     */
    private RequestCall requestCall;

    /**
     * Blocks on requestCall.execute(). It returns null for a non-200 status, an empty body, or any
     * exception, including one thrown while JsonUtils.getDataFromJson parses the body.
     */
    public <T> T get(String url, Map<String, String> params, final Class<T> t) {
        try {
            final String ppu = getPPU(url);
            requestCall = OkHttpUtils.get().url(url).params(params).addHeader("Cookie", ppu).build();
            Response response = requestCall.execute();
            T result = null;
            if (response.code() == 200) {
                // string() reads the whole body and closes it, so only the non-200 branch closes
                // the body explicitly.
                String jsons = response.body().string();
                if (!TextUtils.isEmpty(jsons)) {
                    result = JsonUtils.getDataFromJson(jsons, t);
                }
            } else {
                response.body().close();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void get(String url, Map<String, String> params, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        requestCall = OkHttpUtils.get().url(url).params(params).addHeader("Cookie", ppu).build();
        // A null callBack is passed on as null rather than wrapped, because NativeCallback calls
        // its callback without a null check.
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    public void get(String url, Map<String, String> params, Object tag, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        // The tag lets cancelTag abort this request later.
        requestCall = OkHttpUtils.get().url(url).tag(tag).params(params).addHeader("Cookie", ppu).build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    @Override
    public void get(String url, Map<String, String> params, CacheStrategy cacheStrategy, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        requestCall = OkHttpUtils.get().url(url).params(params).addHeader("Cookie", ppu).build();
        // The strategy is set on the built call before asyncExecute starts it.
        requestCall.setCacheStrategy(cacheStrategy);
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    public void get(String url, Map<String, String> params, Map<String, String> header, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        // The caller's headers are applied first, and the Cookie from getPPU is added after them.
        requestCall = OkHttpUtils.get().url(url).params(params).headers(header).addHeader("Cookie", ppu).build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    public void get(String url, Map<String, String> params, Map<String, String> header, CacheStrategy cacheStrategy, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        requestCall = OkHttpUtils.get().url(url).params(params).headers(header).addHeader("Cookie", ppu).build();
        requestCall.setCacheStrategy(cacheStrategy);
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    public void post(String url, Map<String, String> params, Object tag, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        // Same as the tagged GET but sent as a form POST, so params go in the body instead of the
        // query string.
        requestCall = OkHttpUtils.post().url(url).tag(tag).params(params).addHeader("Cookie", ppu).build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    @Override
    public void post(String url, Map<String, String> params, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        requestCall = OkHttpUtils.post().url(url).params(params).addHeader("Cookie", ppu).build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    @Override
    public void post(String url, Map<String, String> params, CacheStrategy cacheStrategy, BaseCallBack callBack) {
        final String ppu = getPPU(url);
        requestCall = OkHttpUtils.post().url(url).params(params).addHeader("Cookie", ppu).build();
        requestCall.setCacheStrategy(cacheStrategy);
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    @Override
    public void upload(String url, File file, Map<String, String> headerMap, final BaseCallBack callBack) {
        // A null or missing file makes the method return without building a request, so the
        // callback gets no onBefore, onResponse or onError.
        if (null == file || !file.exists()) return;
        final String ppu = getPPU(url);
        // The caller's headers are set before the Cookie is added, as in the GET overloads.
        PostFileBuilder postFileBuilder = OkHttpUtils.postFile().url(url).headers(headerMap).addHeader("Cookie", ppu);
        postFileBuilder.file(file);
        requestCall = postFileBuilder.build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }


    @Override
    public void upload(String url, File file, BaseCallBack callBack) {
        if (null == file || !file.exists()) return;
        final String ppu = getPPU(url);
        PostFileBuilder postFileBuilder = OkHttpUtils.postFile().url(url).addHeader("Cookie", ppu);
        postFileBuilder.file(file);
        requestCall = postFileBuilder.build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    @Override
    public void upload(String url, File file, Object tag, Map<String, String> params, Map<String, String> header, BaseCallBack callBack) {
        if (null == file || !file.exists()) return;
        final String ppu = getPPU(url);
        // Unlike the other two upload overloads, this builds a form POST that also carries params
        // and a tag.
        PostFormBuilder postFileBuilder = OkHttpUtils.post().url(url).params(params).tag(tag).headers(header).addHeader("Cookie", ppu);
        // The file is sent in the form part named "mFile" under its own file name.
        postFileBuilder.addFile("mFile", file.getName(), file);
        requestCall = postFileBuilder.build();
        requestCall.asyncExecute(callBack == null ? null : new NativeCallback<Object>(callBack));
    }

    public void downloadFile(String url, Map<String, String> headerMap, final FileCallBack fileCallBack) {
        final String ppu = getPPU(url);
        // The FileCallBack is passed directly instead of being wrapped in NativeCallback, so
        // downloads skip the respCode -10 check and any exception thrown from the callback is not
        // caught here.
        OkHttpUtils.get().url(url).headers(headerMap).addHeader("Cookie", ppu).build().asyncExecute(fileCallBack);
    }

    public void downloadFile(String url, Object tag, Map<String, String> headerMap, final FileCallBack fileCallBack) {
        final String ppu = getPPU(url);
        OkHttpUtils.get().url(url).tag(tag).headers(headerMap).addHeader("Cookie", ppu).build().asyncExecute(fileCallBack);
    }

    public void cancelTag(Object tag) {
        // Passes the tag to the shared OkHttpUtils instance, which cancels requests built with
        // .tag(tag).
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Builds a cookie string of name=value pairs joined by ";". The saas PPU, uid and isvip are
     * added only when the user has a non-empty PPU, and phone only when a phone number is set.
     * source, token, phoneModel, phoneVersion, appVersion, phoneIDFV and https follow in that
     * order, and the last pair has no trailing ";". For example, with no PPU and no phone the
     * result starts with "source=7;token=" followed by the device id. If any step throws, the text
     * built up to that point is returned.
     */
    public static String getPPU(String url) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // This is the saas User from car.wuba.saas.baseRes.user, not
            // com.dortefen.guchejia.model.User.
            User user = User.getInstance();
            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())) {
                // The PPU text is appended as it is, ahead of all the name=value pairs.
                stringBuffer.append(User.getInstance().getPPU());
                stringBuffer.append(";");
            }

            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())) {
                stringBuffer.append("uid=");
                stringBuffer.append("" + user.getUid());
                stringBuffer.append(";");
            }

            // source is added even when no user is logged in.
            stringBuffer.append("source=");
            stringBuffer.append("7");
            stringBuffer.append(";");

            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())) {
                stringBuffer.append("isvip=");
                stringBuffer.append(user.isVip());
                stringBuffer.append(";");
            }

            if (user != null && !TextUtils.isEmpty(User.getInstance().getPhoneNumber())) {
                stringBuffer.append("phone=");
                stringBuffer.append(user.getPhoneNumber());
                stringBuffer.append(";");
            }

            stringBuffer = stringBuffer.append("token=");
            // The device id, model, system version, app version and IDFV all come from PhoneUtils,
            // using the BaseApp context where a context is needed.
            stringBuffer = stringBuffer.append(PhoneUtils.getDeviceId(BaseApp.getInstance()));
            stringBuffer = stringBuffer.append(";");

            stringBuffer = stringBuffer.append("phoneModel=");
            stringBuffer = stringBuffer.append(PhoneUtils.getDeviceModel());
            stringBuffer = stringBuffer.append(";");

            stringBuffer = stringBuffer.append("phoneVersion=");
            stringBuffer = stringBuffer.append(PhoneUtils.getSystemVersion(BaseApp.getInstance()));
            stringBuffer = stringBuffer.append(";");

            stringBuffer = stringBuffer.append("appVersion=");
            stringBuffer = stringBuffer.append(PhoneUtils.getAppVersion(BaseApp.getInstance()));
            stringBuffer = stringBuffer.append(";");

            stringBuffer = stringBuffer.append("phoneIDFV=");
            stringBuffer = stringBuffer.append(PhoneUtils.getPhoneIdfv(BaseApp.getInstance()));
            stringBuffer = stringBuffer.append(";");

            // Last pair, so the string ends without a separator.
            stringBuffer = stringBuffer.append("https=");
            stringBuffer = stringBuffer.append("https");

        } catch (Exception e) {
            // Catching here keeps a partial cookie string instead of failing the request that
            // called getPPU.
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Relays every request event to the caller's callBack, which must be non-null because no
     * method checks it. Every construction site in this class passes a non-null callback.
     */
    private class NativeCallback<T> extends BaseCallBack<T> {

        private BaseCallBack<T> callBack;

        public NativeCallback(BaseCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // super runs first, so the base class handles the event before the caller does.
            callBack.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            callBack.onAfter();
        }

        @Override
        public void inProgress(float progress) {
            super.inProgress(progress);
            callBack.inProgress(progress);
        }

        @Override
        public void onError(int status, Exception error) {
            // Any exception thrown by the caller's error handler is caught and dropped here.
            try {
                callBack.onError(status, error);
            } catch (Exception ignored) {

            }

        }

        @Override
        public void onResponse(T response) {
            try {
                // Only a BaseResult is checked for a respCode; strings and other types go straight
                // to the caller.
                if (response instanceof BaseResult) {
                    objResponseOpt(response);
                } else {
                    callBack.onResponse(response);
                }
            } catch (Exception ignored) {

            }

        }

        @Override
        public T parseNetworkResponse(Response response) throws Exception {
            // Parsing is left to the caller, so the T that onResponse receives is whatever the
            // caller's parseNetworkResponse returns.
            return callBack.parseNetworkResponse(response);
        }

        private void stringResponseOpt(T response) {
            try {
                JSONObject job = new JSONObject((String) response);
                int respCode = job.getInt("respCode");
                if (respCode == -10) {
                    callBack.onError(-10, new Exception("PPU失效，请重新登陆"));
                } else {
                    callBack.onResponse(response);
                }
            } catch (Exception e) {
                callBack.onError(-1000, e);
            }

        }

        private void objResponseOpt(T response) {
            BaseResult baseResult = (BaseResult) response;
            // A respCode of -10 is reported through onError with code -10 and the server's errMsg,
            // so the caller's onResponse never receives that result; any other code goes to
            // onResponse unchanged.
            if (baseResult.getRespCode() == -10) {
                callBack.onError(-10, new Exception(baseResult.getErrMsg()));
            } else {
                callBack.onResponse(response);
            }
        }
    }

}
