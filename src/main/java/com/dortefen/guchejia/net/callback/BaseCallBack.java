/*
 * Callback base that turns an OkHttp response body into the generic type T and reports failures.
 * The network layer calls parseNetworkResponse with the raw response. It reads T from the
 * callback's generic superclass and routes JSON objects to JsonUtils, while JSON arrays go to the
 * overridable parseListJson. onError shows a toast for no network or a timeout and only logs other
 * errors. The other hooks do nothing, so subclasses override only what they need.
 */
package com.dortefen.guchejia.net.callback;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.parser.JsonUtils;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Request;
import okhttp3.Response;

public class BaseCallBack<T> extends com.dortefen.guchejia.network.http.callback.BaseCallBack<T> {

  private final static String TAG = "BaseCallBack";

  /**
   * Hook for array bodies; it returns null unless a subclass overrides it, and that null then
   * becomes the parsed result.
   */
  public T parseListJson(String json) {
      return null;
  }

  @Override
  public void onBefore(Request request) {

  }

  @Override
  public void onAfter() {

  }

  @Override
  public void inProgress(float progress) {

  }

  @Override
  public void onResponse(T response) {

  }

  @Override
  public T parseNetworkResponse(Response response) throws Exception {
    // The body is read once as a string, so it cannot be read again later from the same response.
    String jsonStr = response.body().string();
    // The superclass is looked up on the runtime class, so T is concrete only when the callback is
    // a subclass with a concrete type argument, such as an anonymous class.
    Type type = getClass().getGenericSuperclass();
    if (type instanceof ParameterizedType) {
      Type[] types = ((ParameterizedType) type).getActualTypeArguments();
      // Only the first and last characters decide the route: "[{...}]" goes to parseListJson and
      // "{...}" goes to JsonUtils. An empty array "[]" or a body with leading spaces matches
      // neither and reaches the throw below.
      if (jsonStr.startsWith("[{") && jsonStr.endsWith("}]")) {
        return parseListJson(jsonStr);
      } else if (jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
        return (T) JsonUtils.getDataFromJson(jsonStr, types[0]);
      }
    }
    throw new NullPointerException("网络请求解析异常");
  }

  @Override
  public void onError(int type, Exception e) {
    // Connectivity is checked first, so an offline device gets the unavailable toast even when the
    // exception is a timeout. The type argument is not used.
    if (!NetworkUtils.isAvailable(GApplication.getInstance())) {
      ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
    } else {
      if (e instanceof SocketTimeoutException) {
        ToastUtils.showToast(GApplication.getInstance(), R.string.net_bad);
      } else {
        // Errors other than timeouts on a working network show nothing to the user and are only
        // logged.
        WuBaLog.e(e);
      }
    }
  }
}
