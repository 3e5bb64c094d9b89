/*
 * Adds common query parameters to page URIs before they load, and classifies resource URLs by file
 * suffix. An instance holds a Context, which only formatUrl uses to read the OS and app version.
 * The two static helpers need no instance and work on the raw URL string.
 */
package com.dortefen.android.library.hybrid.frame.utils;

import android.content.Context;

import car.wuba.saas.tools.PhoneUtils;

import com.dortefen.android.library.hybrid.frame.bean.CSTUri;

import java.util.Arrays;
import java.util.List;

public class UrlUtil {
  /**
   * Set only by the one-argument constructor.
   */
  private Context mContext;
  public static final String URL_TYPE_IMAGE_JPEG = "image/jpeg";
  public static final String URL_TYPE_TEXT_HTML = "text/html";
  public static final String URL_TYPE_TEXT_CSS = "text/css";
  public static final String URL_TYPE_TEXT_JS = "text/javascript";
  public static final String URL_TYPE_TEXT_PLAIN = "text/plain";

  /**
   * isImageUrl compares these against the lowercased text after the last dot, while getType checks
   * them case-sensitively with endsWith.
   */
  public static final String imgSuffixArr[] = { "png", "jpeg", "jpg" };
  /**
   * getType reads these by index: 0 is html, 1 is css, 2 is js.
   */
  public static final String textSuffixArr[] = { "html", "css", "js", "aspx" };

  public UrlUtil(Context context) {
    super();
    mContext = context;
  }

  public UrlUtil() {
  }

  /**
   * 是否添加公共参数（支付相关的地址不添加）
   */
  public CSTUri formatUrl(CSTUri url) {
    // Leaves the URI untouched when its authority contains either payment marker; a null URI or
    // null authority falls to the else branch and gets the parameters.
    if (url.getUri() != null && url.getUri().getAuthority() != null
        && (url.getUri().getAuthority().contains("paycenter")
        || url.getUri().getAuthority().contains("alipay"))) {
    } else {
      // Example: on system version 10 the os value becomes Android_10; timestamp is the current
      // epoch milliseconds, so every formatted URL differs from the last.
      url.appendQueryParameter("os", "Android" + "_" + PhoneUtils.getSystemVersion(mContext));
      url.appendQueryParameter("versionCode", PhoneUtils.getVersionCode(mContext));
      url.appendQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
    }
    return url;
  }

  /**
   * @param source
   * @return true 图片
   */
  public static boolean isImageUrl(String source) {
    // With no dot, lastIndexOf gives -1 and the whole string becomes the suffix; a.PNG yields PNG,
    // which is trimmed and lowercased to png and matches, but x.png?v=1 yields png?v=1 and does
    // not.
    String suffix = source.substring(source.lastIndexOf(".") + 1);
    List<String> suffixList = Arrays.asList(imgSuffixArr);
    return suffixList.contains(suffix.trim().toLowerCase());
  }

  /**
   * 根据url后缀返回请求的Content-Type，无法识别时返回null
   *
   * @param source
   * @return
   */
  public static String getType(String source) {
    String Type = null;
    // Checks run in order on the raw string end and are case-sensitive: x.png gives image/jpeg
    // because all three image suffixes share that type, x.js gives text/javascript, and x.PNG or
    // x.html?a=1 gives null.
    if (source.endsWith(imgSuffixArr[0]) || source.endsWith(imgSuffixArr[1])
        || source.endsWith(imgSuffixArr[2])) {
      Type = URL_TYPE_IMAGE_JPEG;
    } else if (source.endsWith(textSuffixArr[0])) {
      Type = URL_TYPE_TEXT_HTML;
    } else if (source.endsWith(textSuffixArr[1])) {
      Type = URL_TYPE_TEXT_CSS;
    } else if (source.endsWith(textSuffixArr[2])) {
      Type = URL_TYPE_TEXT_JS;
    }
    return Type;
  }
}
