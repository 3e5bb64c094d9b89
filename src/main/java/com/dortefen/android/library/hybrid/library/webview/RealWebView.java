/*
 * A WebView subclass that remembers the URI of the page last loaded through HybridWebView, so
 * request interception can tell the main page apart from its sub-resources. At construction it
 * sets overlay scrollbars and switches content debugging off.
 */
package com.dortefen.android.library.hybrid.library.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.dortefen.android.library.hybrid.frame.bean.CSTUri;

/**
 * Underlying WebView which displays the HTML.
 */
public class RealWebView extends WebView {

  // 存储页面地址，方便重新加载页面的时候处理
  private CSTUri mUrl;

  public RealWebView(Context context) {
    super(context);
    init();
  }

  public RealWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RealWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // setWebContentsDebuggingEnabled exists from KitKat on and is static, so it affects every
    // WebView in the process.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      //启用WebView内容调试开关
      setWebContentsDebuggingEnabled(RealWebSettting.IS_WEBVIEW_CONTENT_DEBUGGABLE);
    }
  }

  public void setHtmlUrl(CSTUri url) {
    mUrl = url;
  }

  /**
   * Throws NullPointerException until setHtmlUrl has been called with a non-null URI.
   */
  public String getHtmlUrl() {
    return mUrl.getUri().toString();
  }

}
