/*
 * Sends a GET with no parameters to a caller-supplied URL through OkHttpUtils; getImg and
 * checkUpdate do exactly the same thing.
 */
package com.dortefen.guchejia.cydera;

import com.dortefen.guchejia.network.http.OkHttpUtils;
import com.dortefen.guchejia.network.http.callback.BaseCallBack;

public class OtherHttp {

    public static void getImg(String url, BaseCallBack callBack) {
        OkHttpUtils.getInstance().get(url,null, callBack);
    }

    public static void checkUpdate(String url, BaseCallBack callBack) {
        OkHttpUtils.getInstance().get(url,null, callBack);
    }

}
