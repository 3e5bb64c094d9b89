/*
 * Sends the app's HTTP requests through OkHttpUtils builders and attaches a Cookie header to each
 * one, which getPPU assembles from the current User and from device details. Each async method
 * builds a RequestCall, stores it in the requestCall field, optionally sets a cache strategy, and
 * starts it with the caller's callback wrapped in NativeCallback. NativeCallback forwards every
 * hook, but it turns a BaseResult with respCode -10 into onError. The three-argument get runs
 * synchronously and returns the JSON data or null. The download methods pass their FileCallBack
 * through unwrapped.
 */
package com.dortefen.guchejia.network.http;

import android.text.TextUtils;

import car.wuba.saas.baseRes.BaseResult;
import car.wuba.saas.baseRes.application.BaseApp;
import car.wuba.saas.baseRes.user.User;
import car.wuba.saas.tools.PhoneUtils;

import com.dortefen.guchejia.parser.JsonUtils;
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
     * Holds only the most recently built call, because every request method overwrites it; with
     * several requests in flight it refers to the last one started.
     */
    private RequestCall requestCall;

    /**
     * Blocks until the response arrives. It returns JsonUtils.getDataFromJson's result for a 200
     * with a non-empty body, and null for any other status, for an empty body, or for any
     * exception, which is swallowed without logging.
     */
    public <T> T get(String url, Map<String, String> params, Class<T> clazz) {
        try {
            String ppu = getPPU(url);
            requestCall = OkHttpUtils
                    .get()
                    .url(url)
                    .params(params)
                    .addHeader("Cookie", ppu)
                    .build();
            Response response = requestCall.execute();
            if (response.code() == 200) {
                String json;
                json = response.body().string();
                if (!TextUtils.isEmpty(json)) {
                    return JsonUtils.getDataFromJson(json, clazz);
                }
            } else {
                // A non-200 body is closed unread so the connection is released; on the 200 path,
                // string() closes it.
                response.body().close();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void get(String url, Map<String, String> params, final BaseCallBack callBack) {
        String ppu = getPPU(url);
        requestCall = OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        // A null callback stays null rather than being wrapped, because NativeCallback calls the
        // wrapped callback unconditionally in onBefore, onAfter and inProgress.
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    /**
     * The tag lets cancelTag cancel this request later through OkHttpUtils.
     */
    public void get(String url, Map<String, String> params,Object tag, final BaseCallBack callBack){
        String ppu = getPPU(url);
        requestCall = OkHttpUtils
                .get()
                .url(url)
                .tag(tag)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    @Override
    public void get(String url, Map<String, String> params, CacheStrategy strategy, final BaseCallBack callBack) {
        String ppu = getPPU(url);
        requestCall = OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        // The strategy is set after build and before asyncExecute, so it is already on the call
        // when the call starts; what it does is decided inside RequestCall.
        requestCall.setCacheStrategy(strategy);
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    /**
     * The caller's headers are applied first, and the Cookie header from getPPU is added after
     * them.
     */
    public void get(String url, Map<String, String> params,Map<String, String> headers, final BaseCallBack callBack) {
        String ppu = getPPU(url);
        requestCall = OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    public void get(String url, Map<String, String> params,Map<String, String> headers, CacheStrategy strategy, BaseCallBack callBack) {
        String ppu = getPPU(url);
        requestCall = OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.setCacheStrategy(strategy);
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }


    public void post(String url, Map<String, String> params, Object tag,final BaseCallBack callBack){
        String ppu = getPPU(url);
        requestCall = OkHttpUtils.post()
                .url(url)
                .tag(tag)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    @Override
    public void post(String url, Map<String, String> params, final BaseCallBack callBack){
        String ppu = getPPU(url);
        requestCall = OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    @Override
    public void post(String url, Map<String, String> params, CacheStrategy strategy, BaseCallBack callBack) {
        String ppu = getPPU(url);
        requestCall = OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("Cookie", ppu)
                .build();
        requestCall.setCacheStrategy(strategy);
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    /**
     * Cancels requests built with the same tag object, which come from the tagged get, post and
     * upload overloads.
     */
    public void cancelTag(Object tag){
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Builds a semicolon-separated cookie string. The PPU, uid and isvip are added only when a
     * User exists with a non-empty PPU, and phone only when the phone number is non-empty. source,
     * token (from getDeviceId), model, system version, app version and phoneIDFV are always added,
     * and https=https ends the string with no trailing semicolon. Example: with no User the result
     * is "source=7;token=…;phoneModel=…;phoneVersion=…;appVersion=…;phoneIDFV=…;https=https".
     */
    public static String getPPU(String url) {
        StringBuffer cookies = new StringBuffer();
        // If any getter throws, the stack trace is printed and the entries appended so far are
        // still returned, so the header can be partial.
        try {
            User user = User.getInstance();
            // The PPU is appended bare, with no name= prefix, ahead of the named entries.
            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())){
                cookies.append(User.getInstance().getPPU())
                        .append(";");
            }

            // uid and isvip reuse the PPU check, so a user without a PPU sends neither of them.
            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())){
                cookies.append("uid=")
                        .append(user.getUid()+"")
                        .append(";");
            }

            cookies.append("source=")
                    .append("7")
                    .append(";");

            if (user != null && !TextUtils.isEmpty(User.getInstance().getPPU())){
                cookies.append("isvip=")
                        .append(user.isVip())
                        .append(";");
            }

            if (user != null && !TextUtils.isEmpty(User.getInstance().getPhoneNumber())){
                cookies.append("phone=")
                        .append(user.getPhoneNumber())
                        .append(";");
            }

            cookies.append("token=")
                    .append(PhoneUtils.getDeviceId(BaseApp.getInstance()))
                    .append(";");

            cookies.append("phoneModel=")
                    .append(PhoneUtils.getDeviceModel())
                    .append(";");

            cookies.append("phoneVersion=")
                    .append(PhoneUtils.getSystemVersion(BaseApp.getInstance()))
                    .append(";");

            cookies.append("appVersion=")
                    .append(PhoneUtils.getAppVersion(BaseApp.getInstance()))
                    .append(";");

            cookies.append("phoneIDFV=")
                    .append(PhoneUtils.getPhoneIdfv(BaseApp.getInstance()))
                    .append(";");

            cookies.append("https=")
                    .append("https");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  cookies.toString();
    }

    @Override
    public void upload(String url, File file, BaseCallBack callBack) {
        // A null or missing file returns silently, and the callback gets no onBefore, onError or
        // onAfter.
        if (file == null || !file.exists()) return;
        String ppu = getPPU(url);
        // The file goes through PostFileBuilder rather than as a multipart form part, unlike the
        // six-argument overload.
        PostFileBuilder postFileBuilder = OkHttpUtils.postFile()
                .url(url)
                .addHeader("Cookie", ppu);
        postFileBuilder.file(file);
        requestCall = postFileBuilder.build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    @Override
    public void upload(String url, File file, Map<String, String> headers, BaseCallBack callBack) {
        if (file == null || !file.exists()) return;
        String ppu = getPPU(url);
        PostFileBuilder postFileBuilder = OkHttpUtils.postFile()
                .url(url)
                .headers(headers)
                .addHeader("Cookie", ppu);
        postFileBuilder.file(file);
        requestCall = postFileBuilder.build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    @Override
    public void upload(String url, File file,Object tag, Map<String, String> params, Map<String, String> headers, BaseCallBack callBack) {
        if (file == null || !file.exists()) return;
        String ppu = getPPU(url);
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(url)
                .params(params)
                .tag(tag)
                .headers(headers)
                .addHeader("Cookie", ppu);
        // Here the file travels as a multipart part named mFile, alongside the form params.
        postFormBuilder.addFile("mFile", file.getName(), file);
        requestCall = postFormBuilder.build();
        requestCall.asyncExecute(callBack==null?null:new NativeCallback<>(callBack));
    }

    /**
     * The FileCallBack is passed unwrapped, so downloads skip NativeCallback's respCode -10 check.
     */
    public void downloadFile(String url, Map<String, String> headers, FileCallBack callBack){
        String ppu = getPPU(url);
        OkHttpUtils
                .get()
                .url(url)
                .headers(headers)
                .addHeader("Cookie", ppu)
                .build()
                .asyncExecute(callBack);
    }

    public void downloadFile(String url,Object tag, Map<String, String> headers, FileCallBack callBack){
        String ppu = getPPU(url);
        OkHttpUtils
                .get()
                .url(url)
                .tag(tag)
                .headers(headers)
                .addHeader("Cookie", ppu)
                .build()
                .asyncExecute(callBack);
    }

    /**
     * Wraps the caller's callback. Lifecycle hooks call the base implementation and then the
     * wrapped one, parsing is delegated entirely, and delivered results pass through the respCode
     * check.
     */
    private class NativeCallback<T> extends BaseCallBack<T> {

        private BaseCallBack<T> callBack;

        public NativeCallback(BaseCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            this.callBack.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            this.callBack.onAfter();
        }

        @Override
        public void inProgress(float progress) {
            super.inProgress(progress);
            this.callBack.inProgress(progress);
        }

        /**
         * super.onError is not called here, and any exception thrown by the wrapped onError is
         * caught and discarded.
         */
        @Override
        public void onError(int errCode, Exception e) {
            try {
                this.callBack.onError(errCode, e);
            } catch (Exception e1) {
            }
        }

        /**
         * Only BaseResult values get the respCode check; any other type, such as a String, goes
         * straight to the wrapped onResponse. Exceptions from the wrapped callback are discarded
         * here as well.
         */
        @Override
        public void onResponse(T response) {
            try {
                if (response instanceof BaseResult) {
                    objResponseOpt(response);
                } else {
                    this.callBack.onResponse(response);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public T parseNetworkResponse(Response response) throws Exception {
            return this.callBack.parseNetworkResponse(response);
        }

        /**
         * 对于返回结果是String的处理 封装到Obj中处理
         */
        private void stringResponseOpt(T response) {
            // respCode -10 becomes onError with that code, and any other code goes to onResponse.
            // Text that fails to parse, a missing respCode, or an exception from the wrapped
            // onResponse all become onError(-1000, e).
            try {
                JSONObject res = new JSONObject((String) response);
                int code = res.getInt("respCode");
                if (code == -10) {
                    this.callBack.onError(code, new Exception("PPU失效，请重新登陆"));
                } else {
                    this.callBack.onResponse(response);
                }
            } catch (Exception e) {
                this.callBack.onError(-1000, e);
            }
        }

        private void objResponseOpt(T response) {
            BaseResult baseRes = (BaseResult) response;
            // Example: respCode -10 with errMsg "x" calls onError(-10, Exception("x")) and skips
            // onResponse; every other code, negative ones included, is delivered normally.
            if (baseRes.getRespCode() == -10) {//PPU失效
                this.callBack.onError((int)baseRes.getRespCode(), new Exception(baseRes.getErrMsg()));
            } else {
                this.callBack.onResponse(response);
            }
        }
    }
}
