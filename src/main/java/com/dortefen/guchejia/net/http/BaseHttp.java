/*
 * Shared helper for the HTTP wrappers in this package. Its constructor sets certificates on the
 * OkHttpUtils singleton, while its static getUrl joins a path onto the base URL. Subclasses that
 * only call static methods never run the constructor.
 */
package com.dortefen.guchejia.net.http;

import com.dortefen.guchejia.common.ConfigUrl;
import com.dortefen.guchejia.network.http.OkHttpUtils;

public class BaseHttp {
    public BaseHttp() {
        OkHttpUtils.getInstance().setCertificates();
    }

    /**
     * 生成完整的链接地址
     *
     * @param path
     * @return
     */
    public static String getUrl(String path) {
        // For example, path "abc" gives base_http_url + "/abc", so the path should not start with
        // a slash.
        return ConfigUrl.base_http_url + "/" + path;
    }
}
