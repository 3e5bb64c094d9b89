/*
 * Collects the raw response bytes in memory, decrypts them with an AesEncryptor and parses the
 * plain text as a ProtocolResponse. HttpConnection calls reset, writeData for each chunk, finish
 * and then parse. setHelper has to be called before parse, and the JSON and error that parse
 * stores are what getResult and getError return.
 */
package com.dortefen.xxzl.deviceid.net;

import android.annotation.SuppressLint;

import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;
import com.dortefen.deviceid.utils.LogUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class ProtocolDataReceiver implements DataReceiver {
    /**
     * 数据流
     */
    private ByteArrayOutputStream buffer = null;
    /**
     * 错误信息
     */
    private HttpError error = null;


    /**
     * 解析结果 json
     */
    private JSONObject result = null;
    /**
     * 加解密工具
     */
    private AesEncryptor helper;

    @Override
    public void reset() {
        // The buffer is created lazily and cleared on every reset, so writeData needs a prior
        // reset and a retried read starts empty.
        if (buffer == null) {
            buffer = new ByteArrayOutputStream(1024);
        }
        buffer.reset();
    }

    public void setHelper(AesEncryptor helper) {
        this.helper = helper;
    }

    @Override
    public void writeData(byte[] data, int len) {
        buffer.write(data, 0, len);
    }

    @Override
    public void finish() {

    }

    @Override
    public void parse() {
        ProtocolResponse response = new ProtocolResponse();
        {
            LogUtil.d("JsonAesReceiver", "read: data size " + getData().length);
        }

        // The whole buffer is decrypted in one call; the error left by the response is kept even
        // when a JSON object was produced.
        response.parse(helper.decrypt(getData()));
        result = response.getJson();
        error = response.getError();
    }

    @Override
    public Object getResult() {
        return getJson();
    }

    @Override
    public HttpError getError() {
        return error;
    }

    public byte[] getData() {
        return buffer.toByteArray();
    }

    public JSONObject getResultJson() {
        return result;
    }

    public JSONObject getJson() {
        return getResultJson();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        int code = error != null ? error.code : 0;
        String errDesc = error != null ? error.description : "";
        String resultStr = result != null ? result.toString() : "";
        return String.format("<ProtocolDataReceiver: error_code = %s, error_description = %s, \n  result = %s>",
                code, errDesc, resultStr);
    }
}
