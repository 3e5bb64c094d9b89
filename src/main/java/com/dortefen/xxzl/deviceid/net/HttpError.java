package com.dortefen.xxzl.deviceid.net;

/**
 * 网络请求错误
 */
public class HttpError {
    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 错误描述
     */
    public String description = "";

    /**
     * 生成Http 错误
     *
     * @param code        错误码
     * @param description 错误描述
     * @return Http Error
     */
    public static HttpError create(int code, String description) {
        HttpError e = new HttpError();
        e.code = code;
        // A null description keeps the empty default, so description is never null and toString
        // never prints "null".
        if (description != null) {
            e.description = description;
        }
        return e;
    }

    @Override
    public String toString() {
        return "HttpError:<code:" + this.code + ", description " + this.description + ">";
    }
}
