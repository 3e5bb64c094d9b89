/*
 * Uploads one image file to an image server through a one-off OkHttp client. upload builds a
 * header set that describes the picture to the server, posts the raw file bytes and forwards the
 * asynchronous outcome to the caller's callback. createSSLSocketFactory supplies the client's TLS
 * socket factory.
 */
package com.dortefen.guchejia.net.utils;

import com.dortefen.guchejia.utils.WuBaLog;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploadUtils {
    public static final String URL = "https://upload.imagecdn.example/";
    public static final String IMG_URL = "https://pic2.imagecdn.example";
    public static final String PIC_PATH = "/p1/big/";

    /**
     * A new client is built on every call, so its 60-second connect timeout is independent of the
     * shared clients in OkHttpHolder. The callback runs on OkHttp's background thread, not the
     * caller's.
     */
    public static void upload(File file, final Callback callback) throws IOException {

        Map<String, String> header = new HashMap<>();
        header.put("Pic-Flash", "1");
        header.put("Charset", "utf-8");
        header.put("connection", "keep-alive");
        // A fresh random UUID serves as the boundary on each call.
        header.put("Content-Type", "multipart/form-data;boundary=" + UUID.randomUUID().toString());
        header.put("Pic-Path", PIC_PATH);//实际的图片位置
        header.put("Pic-Size", "0*0");
        header.put("Pic-Bulk", "0");
        header.put("Pic-dpi", "0");
        header.put("Pic-Cut", "0*0*0*0");
        header.put("Pic-IsAddWaterPic", "true");
        header.put("File-Extensions", "jpg");//上传的文件的扩展名
        Headers headers = Headers.of(header);

        MediaType type = MediaType.parse("application/octet-stream");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSSLSocketFactory());
        builder.connectTimeout(60, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
        // The body is the file's bytes as they are, typed application/octet-stream, not a form
        // encoded part by part.
        RequestBody requestBody = RequestBody.create(type, file);

        Request request = new Request.Builder()
                .headers(headers)
                .url(URL)
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);

        // The wrapper passes failure and response through unchanged, so the caller's callback is
        // responsible for closing the response.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Passing null key and trust managers to init makes the context use the platform defaults. If
     * creating or initializing the context throws, the trace is printed and null is logged and
     * returned to the builder.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WuBaLog.i("ssfFactory :"+ ssfFactory);
        return ssfFactory;
    }

}
