/*
 * Hosts a RealWebView inside a pull-to-refresh container and routes page loading through a
 * host-supplied WebPageLoadCallBack and an optional HybridWebViewClient. loadUrl and postUrl
 * record the page URI on the RealWebView, optionally append common parameters via UrlUtil, and
 * fetch request headers from the callback. The installed WebViewClient compares each intercepted
 * request with that recorded URI to serve the main page from the callback's cache, posts
 * custom-scheme requests to the main thread for onHandleJs, and forwards other events to the
 * optional client. The callback is taken from the Context at construction when it implements the
 * interface; otherwise it must be set before any load.
 */
package com.dortefen.android.library.hybrid.library.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import car.wuba.saas.ui.dialogs.parts.LoadingDialog;

import com.dortefen.android.library.R;
import com.dortefen.android.library.common.log.LogUtils;
import com.dortefen.android.library.hybrid.config.HybridConfig;
import com.dortefen.android.library.hybrid.frame.bean.CSTUri;
import com.dortefen.android.library.hybrid.frame.utils.UrlUtil;
import com.dortefen.bangbang.uicomponents.pulltorefresh.PullToRefreshBase;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 新版WebView控件，项目所有的H5页面均使用本控件进行显示
 */
public class HybridWebView extends PullToRefreshBase<RealWebView> {
  private static final String TAG = HybridWebView.class.getSimpleName();

  /**
   * hasHybridScheme compares the parsed scheme with this value exactly; matching requests are
   * posted to onHandleJs, and the interceptor still returns null for them.
   */
  public static final String HYBRID_SCHEME = "wubacst";
  /**
   * Scheme里面的query部分，多个参数之间用&分割
   */
  public static final String HYBRID_QUERY_KEY = "query";

  public static final String[] HYBRID_HOSTARR = new String[] { "handlejs", "jumppage" };

  /**
   * Shared by every instance: a pull simply reloads the page of the view that fired it, and the
   * refresh indicator is cleared later when onProgressChanged reaches 100.
   */
  private static final PullToRefreshBase.OnRefreshListener<RealWebView>
      defaultOnRefreshListener =
      new PullToRefreshBase.OnRefreshListener<RealWebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<RealWebView> refreshView) {
          refreshView.getRefreshableView().reload();
        }
      };

  /**
   * Assigned in createRefreshableView; initWebView dereferences it right after the superclass
   * constructor returns, so it must already be set by then.
   */
  public RealWebView mWebView;

  private HybridWebViewClient mHybridWebViewClient;

  /**
   * Called without a null check in loadUrl, the page event callbacks and HandleJs; postUrl alone
   * asserts it is set first.
   */
  private WebPageLoadCallBack mPageLoadCallBack;

  private OnShowFileListener onShowFileListener;

  private RealWebSettting mWebSetting;

  /**
   * 页面加载是否显示Loading框
   */
  private boolean mShowLoadingView;

  /**
   * Shown on page start only when mShowLoadingView is true, but dismissed on every finish or error
   * whenever it is set.
   */
  private LoadingDialog mLoadingDialog;

  private UrlUtil mUrlFormatter;

  /**
   * Main-thread handler, used because shouldInterceptRequest runs off the UI thread and
   * custom-scheme handling must be posted back.
   */
  private Handler mDelivery;
  protected LinearLayout mWebViewLayout;
  private Activity ac;

  public HybridWebView(Context context) {
    super(context);
    init(context);
  }

  public HybridWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public HybridWebView(Context context, Mode mode) {
    super(context, mode);
    init(context);
  }

  public HybridWebView(Context context, Mode mode, AnimationStyle animStyle) {
    super(context, mode, animStyle);
    init(context);
  }

  @Override
  public Orientation getPullToRefreshScrollDirection() {
    return Orientation.VERTICAL;
  }

  @Override
  protected RealWebView createRefreshableView(Context context, AttributeSet attrs) {
    // Also kept in mWebView so code outside the base class can reach the view without casting
    // mRefreshableView.
    mWebView = createRealWebView(context);
    mWebView.setId(R.id.webview);
    return mWebView;
  }

  @Override
  protected boolean isReadyForPullEnd() {
    // Content height is in CSS pixels, so it is multiplied by the scale and floored to get screen
    // pixels. For example, 1000 times 1.5 gives 1500, and with a 600 px tall view, pulling from
    // the end is allowed once scrollY reaches 900.
    float exactContentHeight =
        (float) Math.floor(((RealWebView) mRefreshableView).getContentHeight() * ((RealWebView)
            mRefreshableView).getScale());
    return ((RealWebView) mRefreshableView).getScrollY() >= (exactContentHeight
        - ((RealWebView) mRefreshableView).getHeight());
  }

  @Override
  protected boolean isReadyForPullStart() {
    // Pull-from-start is allowed only when the page is scrolled to the very top.
    return ((RealWebView) mRefreshableView).getScrollY() == 0;
  }

  @Override
  protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    // Base state is restored first, then the WebView's own history from the same bundle, mirroring
    // the save order below.
    super.onPtrRestoreInstanceState(savedInstanceState);
    ((RealWebView) mRefreshableView).restoreState(savedInstanceState);
  }

  @Override
  protected void onPtrSaveInstanceState(Bundle saveState) {
    super.onPtrSaveInstanceState(saveState);
    ((RealWebView) mRefreshableView).saveState(saveState);
  }

  private void init(Context context) {
    // A hosting Context that implements the callback is picked up automatically;
    // setWebLoadPageListener can replace it later.
    if (context instanceof WebPageLoadCallBack) {
      mPageLoadCallBack = (WebPageLoadCallBack) context;
    }
    mDelivery = new Handler(Looper.getMainLooper());
    mUrlFormatter = new UrlUtil(getContext());
    initWebView(context);
  }

  private void initWebView(Context context) {

    setOnRefreshListener(defaultOnRefreshListener);
    mWebView.setWebChromeClient(new MyWebChromeClient());
    // Wraps this view's own WebSettings, so the later setJavaScriptEnabled calls in
    // securitySettings change the live settings of this view.
    mWebSetting = new RealWebSettting(mWebView.getSettings());
    setDefaultClient();
    mWebSetting.setDefaultSetting();
    mWebSetting.setHighRenderPriority();
  }

  private RealWebView createRealWebView(Context cxt) {
    return new RealWebView(cxt);
  }

  /**
   * Optional; when null, the default client handles every event and reports straight to the page
   * callback.
   */
  public void setWubaWebViewClient(HybridWebViewClient wubaWebViewClient) {
    Log.d(TAG, "setWubaWebViewClient");
    mHybridWebViewClient = wubaWebViewClient;
  }

  /**
   * Replaces MyWebChromeClient, so file chooser delegation, alert suppression and ending the
   * refresh at progress 100 are lost unless the new client provides them.
   */
  public void setWebChromeClient(WebChromeClient c) {
    mWebView.setWebChromeClient(c);
  }

  public void setWebLoadPageListener(WebPageLoadCallBack webLoadPageListener) {
    mPageLoadCallBack = webLoadPageListener;
  }

  public void setOnShowFileListener(OnShowFileListener onShowFileListener) {
    this.onShowFileListener = onShowFileListener;
  }

  public void setLoadingDialog(LoadingDialog loadingDialog) {
    this.mLoadingDialog = loadingDialog;
  }

  public LoadingDialog getmLoadingDialog() {
    return mLoadingDialog;
  }

  private void setDefaultClient() {

    mWebView.setWebViewClient(new WebViewClient() {
      private static final String TAG = "WebViewClient";
      // Time of the last onPageStarted, shared across pages; onPageFinished subtracts it to log
      // the load time.
      private long currentTime = 0;
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtils.d(TAG, "shouldOverrideUrlLoading : " + url);
        // Queues the JavaScript toggle for the new URL before the optional client decides;
        // returning false lets the WebView load the URL itself.
        securitySettings(webView,url);
        if (null != mHybridWebViewClient) {
          return mHybridWebViewClient.wubaShouldOverrideUrlLoading(HybridWebView.this, url);
        }
        return false;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Delegates to the string overload so both platform entry points share one path; a null
        // request or URL is not intercepted.
        if (request != null && request.getUrl() != null)
          return shouldInterceptRequest(view, request.getUrl().toString());
        else
          return null;
      }

      /**
       * 拦截wubacst，如果有参数，启动对应的处理方式， 如果没有参数，直接打开对应的页面
       */
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // getHtmlUrl throws until loadUrl or postUrl has recorded a page, since the stored URI is
        // null before that.
        if (mWebView.getHtmlUrl().toString().equals(url)) {
          securitySettings(view,url);
        }
        LogUtils.d(TAG, "shouldInterceptRequest : " + url +", "+mWebView.getHtmlUrl());
        WebResourceResponse response = null;
        LogUtils.d("hxin5","shouldInterceptRequest in Thread:"+Thread.currentThread().getName());
        // Branches are exclusive and ordered: custom scheme first, then the exact main-page URL,
        // then everything else via the optional client.
        if (hasHybridScheme(url)) {
          // 拦截wubacst，如果有参数，启动对应的处理方式，如果没有参数，直接打开对应的页面
          mDelivery.post(new HandleJs(url));
        } else if (mWebView.getHtmlUrl().toString().equals(url)) {
          // 缓存中读取
          response = mPageLoadCallBack.onWebPageReadCache(url);

          // A null response lets the WebView fetch the page from the network.
          if (response == null) {
            LogUtils.d(TAG, "shouldInterceptRequest -- HtmlCache is Null");
          }
        } else if (mHybridWebViewClient != null) {
          // Requests whose URL contains this host marker also trigger onWebPageReadHeader, whose
          // returned map is not used here.
          if(url.contains("dealerapi.example")){
            mPageLoadCallBack.onWebPageReadHeader(url);
          }
          // A null from the client likewise leaves the request to the network.
          response = mHybridWebViewClient.shouldInterceptRequest(HybridWebView.this, url);
        }

        return response;
      }

      @Override
      public void onPageStarted(WebView webView, String url, Bitmap newFavicon) {
        // Records the start so onPageFinished can log the elapsed milliseconds.
        currentTime=System.currentTimeMillis();
        if (mShowLoadingView && mLoadingDialog != null) {
          mLoadingDialog.show();
        }
        // The client returns true to claim the event; otherwise, or when there is no client, the
        // page callback is told the page started.
        if (null == mHybridWebViewClient
            || !mHybridWebViewClient.onPageStarted(HybridWebView.this, url, newFavicon)) {
          LogUtils.d("hxin8", "url:" + url);
          mPageLoadCallBack.onWebPageStart();
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        long temp = System.currentTimeMillis()-currentTime;
        LogUtils.d("hxin10","加载模板时间:"+temp);
        if (mLoadingDialog != null) {
          mLoadingDialog.dimiss();
        }
        // With an empty back-forward list the finish callback is skipped and only an error is
        // logged.
        int size = mWebView.copyBackForwardList().getSize();
        if (mWebView != null//
            && size < 1) {
          LogUtils.e(TAG, "size:" + size + " onPageFinished : content can not be displayed !! url: "
              + url);
        } else if (null == mHybridWebViewClient || !mHybridWebViewClient.onPageFinished(HybridWebView.this, url)) {
          mPageLoadCallBack.onWebPageFinish();
        }
      }

      @Override
      public void onLoadResource(WebView webView, String url) {
        // The client's return value has no effect here.
        if (null != mHybridWebViewClient && mHybridWebViewClient.onLoadResource(HybridWebView.this, url)) {

        }
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (mLoadingDialog != null) {
          mLoadingDialog.dimiss();
        }
        LogUtils.d("hxin4","failingUrl:"+failingUrl+" description:"+description);
        // Unlike start and finish, errors go to both the page callback and the client, page
        // callback first.
        mPageLoadCallBack.onWebPageError(errorCode, description);
        if (mHybridWebViewClient != null) {
          mHybridWebViewClient.onReceivedError(HybridWebView.this, errorCode, description,
              failingUrl);
        }
      }

      // No hook lets the client or callback override this, so every SSL error stops the load.
      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // 证书无效时中止加载
        handler.cancel();
      }

    });
  }

  public void securitySettings(WebView view, String url) {
    view.post(new Runnable() {
      @Override
      public void run() {
        LogUtils.d("hxin222","shouldInterceptRequest in Thread:"+Thread.currentThread().getName());
        if (url.startsWith("file://")) {
          mWebSetting.setJavaScriptEnabled(false);
        } else {
          mWebSetting.setJavaScriptEnabled(true);
        }
      }
    });
  }

  /**
   * A parse failure in CSTUri is printed and treated as not custom-scheme, so a malformed URL
   * falls through to the other interception branches. The comparison is exact and case-sensitive.
   */
  private boolean hasHybridScheme(String url) {
    try {
      CSTUri hybridUri = new CSTUri(url);
      String hybridScheme = hybridUri.getScheme();
      // 拦截wubacst，如果有参数，启动对应的处理方式，如果没有参数，直接打开对应的页面
      if (HYBRID_SCHEME.equals(hybridScheme)) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Shows the loading dialog by default.
   */
  public void loadUrl(CSTUri url) {
    loadUrl(url, true);
  }

  public void loadUrl(CSTUri url, boolean showLoadingView) {
    // Stored for onPageStarted, which runs later, so the flag also applies to reloads until the
    // next load changes it.
    mShowLoadingView = showLoadingView;
    // 重新定义页面加载接口，在业务层返回true代表业务层处理，不再加公参
    if (!mPageLoadCallBack.onWebPageLoadUrl(url.toString())) {
      // Formatting happens before setHtmlUrl, so the recorded URI includes the common parameters
      // and matches the URL the WebView will request; main-page interception depends on that exact
      // match.
      url = mUrlFormatter.formatUrl(url);
    }
    LogUtils.d(TAG, "loadUrl url=" + url.toString() + ", showLoadingView = " + showLoadingView);
    mWebView.setHtmlUrl(url);
    // Scrolls to the top of the current content before the new load starts.
    mWebView.pageUp(true);
    try {
      // Headers come from the callback for the final URL; a failure here is logged rather than
      // thrown to the caller.
      mWebView.loadUrl(url.toString(), mPageLoadCallBack.onWebPageReadHeader(url.toString()));
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  /**
   * post形式请求页面
   * 
   * @param url
   * @param showLoadingView
   */
  public void postUrl(CSTUri url, boolean showLoadingView) {
    // Unlike loadUrl, this throws at once if no callback is set.
    assertConfigWebPageLoadCallBack();
    mShowLoadingView = showLoadingView;
    if (!mPageLoadCallBack.onWebPageLoadUrl(url.toString())) {
      url = mUrlFormatter.formatUrl(url);
    }
    mWebView.setHtmlUrl(url);
    mWebView.pageUp(true);
    try {
      // The request goes to scheme, authority and path only; the header map plus the original
      // query become the form body. With headers {a: x y} and query b=1 the body is a=x+y&b=1, and
      // with no query it ends in a trailing &. Only header values are URL-encoded.
      String postUrl = url.getScheme() + "://" + url.getAuthority() + url.getPath();
      // Headers are requested for the query-less URL, whereas loadUrl passes the full URL; a null
      // map throws inside the try and is only logged.
      Map<String, String> heads = mPageLoadCallBack.onWebPageReadHeader(postUrl);
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> entry : heads.entrySet()) {
        sb.append(entry.getKey());
        sb.append('=');
        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        sb.append('&');
      }
      if (url.getQuery() != null) {
        sb.append(url.getQuery());
      }
      mWebView.postUrl(postUrl, EncodingUtils.getBytes(sb.toString(), "UTF-8"));
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  private void assertConfigWebPageLoadCallBack() {
    if (mPageLoadCallBack == null) throw new RuntimeException("You must set the WebPageLoadCallBack");
  }

  /**
   * 在UI线程中调用H5的js回调方法
   * 
   * @param jsName js回调方法名
   * @param cmd 传给回调方法的内容
   */
  public void sendCmdToJs(String jsName, String cmd) {
    // cmd is inserted verbatim, so it must be a valid JavaScript expression such as quoted JSON;
    // jsName cb with cmd {"a":1} yields javascript:cb({"a":1}).
    String resp = "javascript:" + jsName + "(" + cmd + ")";
    // getHandler is the view's attached UI handler and returns null while the view is not
    // attached.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        try {
          mWebView.loadUrl(resp);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Frees memory, detaches the view from its parent, then destroys it; afterwards mWebView is
   * null, so later loads through this object throw.
   */
  public void destory() {
    try {
      if (mWebView != null) {
        // Below API 19 the in-memory cache is also cleared; false keeps the disk files.
        if (Build.VERSION.SDK_INT < 19) {
          mWebView.clearCache(false);
        }
        mWebView.freeMemory();
      }
      if (mWebView != null) {
        ViewParent parent = mWebView.getParent();
        if (parent != null) {
          ViewGroup group = (ViewGroup) parent;
          group.removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  /**
   * Removes only session cookies and then syncs, so persistent cookies stay. The parameter shadows
   * the field, so any WebView's context can be passed.
   */
  public void clearCookie(WebView mWebView) {
    // CookieSyncManager.getInstance throws unless createInstance ran first, which is why this line
    // leads.
    CookieSyncManager.createInstance(mWebView.getContext());
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.removeSessionCookie();
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Installed by initWebView. It suppresses alerts, confirms prompts at once, toasts uncaught
   * script errors when enabled, ends pull-to-refresh at full progress, and delegates file picking
   * to OnShowFileListener.
   */
  public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // Cancelling and returning true dismisses every alert without showing a dialog.
      result.cancel();
      return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
        JsPromptResult result) {
      // The prompt is confirmed with no input value before the default handling runs.
      result.confirm();
      return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // Only error-level messages containing Uncaught are toasted, and only when the config flag
      // is on; every message still reaches the default handler.
      if (HybridConfig.isShowConsoleMessage && consoleMessage.message().indexOf("Uncaught") != -1
          && consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
        Toast.makeText(mWebView.getContext(), consoleMessage.message(), Toast.LENGTH_LONG).show();
      }
      return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress == 100) {
        // Ends the pull-to-refresh animation when any load, including a refresh-triggered reload,
        // reaches 100.
        onRefreshComplete();
      }
    }

    /**
     * Without a listener it answers null at once, so the page is not left waiting for a file.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
      if (onShowFileListener != null) {
        onShowFileListener.openFileChooser(uploadFile, acceptType, capture);
      } else {
        uploadFile.onReceiveValue(null);
      }
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // With no listener, the default implementation decides.
      return onShowFileListener != null ? onShowFileListener.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
  }

  /**
   * Implemented by the host to supply file pickers; MyWebChromeClient is its only caller here.
   */
  public interface OnShowFileListener {
    void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture);
    boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
  }

  /**
   * 新WebView页面回调接口，Context在需要相应接口的时候需要实现
   */
  public interface WebPageLoadCallBack {

    /**
     * 重新定义页面加载接口，在业务层返回true代表业务层处理，不再加公参
     * 
     * @param url
     * @return
     */
    public abstract boolean onWebPageLoadUrl(String url);

    /**
     * WebView开始加载页面回调
     */
    public abstract void onWebPageStart();

    /**
     * WebView加载页面完毕回调
     */
    public abstract void onWebPageFinish();

    /**
     * 加载页面发生错误回调
     * 
     * @param errorCode
     */
    public abstract void onWebPageError(int errorCode, String description);

    /**
     * 页面加载超时
     * 
     */
    public abstract void onWebPageTimeOut();

    /**
     * 返回请求页面时使用的请求头
     * 
     */
    public abstract Map<String, String> onWebPageReadHeader(String url);

    /**
     * shouldInterceptRequest中被调用，读取缓存，有则返回WebResourceResponse对象，无则返回null
     */
    public abstract WebResourceResponse onWebPageReadCache(String url);

    /**
     * 处理H5发起的wubacst请求
     * 
     * 
     */
    public abstract void onHandleJs(String handleJsAction);

    /**
     * 对从服务器获取响应的页面作上传一些依赖与服务器的信息（定位，电话等）
     * 
     * @param url
     */
    public abstract void onPostTrack(final String url);
  }

  /**
   * 在主线程中把wubacst请求交给业务层处理
   * 
   * 如果在处理Js交互时调用WebView相关的接口，必须在UI线程执行 (eg: stopLoading()/loadUrl())
   */
  class HandleJs implements Runnable {

    /**
     * The full intercepted custom-scheme URL, passed unchanged to onHandleJs.
     */
    public String url;

    public HandleJs(String url) {
      this.url = url;
    }

    @Override
    public void run() {
      mPageLoadCallBack.onHandleJs(url);
    }

  }

}
