/*
 * Wraps a host-owned WebView and wires its settings, clients, download handling and a JavaScript
 * bridge at construction time, then exposes load, lifecycle and title helpers to the host
 * Activity. Navigation, JS alert/confirm/prompt messages and bridge calls are first offered to
 * handleScheme and then to the optional WebActionCallBack before default WebView handling. The
 * optional PageStateLayout is driven through loading, error and success states by loadUrl,
 * onReceivedError and onPageFinished. The fields redirect, mUrl, loadedUrl and needReloadUrl are
 * shared between the WebViewClient callbacks and the public methods. The host must forward
 * onPause, onResume, onActivityResult and onDestroy.
 */
package com.dortefen.guchejia.kt.hybrid

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dortefen.guchejia.kt.hybrid.bean.BackEventBean
import com.dortefen.guchejia.kt.hybrid.bean.DefaultTitleBean
import com.dortefen.guchejia.kt.hybrid.bean.TitleRightBtnsBean
import com.dortefen.guchejia.kt.widget.PageStateLayout

/**
 * 对WebView的动作进行代理.<br></br>
 */
class WebViewProxy(
    // 宿主Activity
    val mAct: Activity,
    // 被代理的WebView
    val mWebView: WebView,

    //用于显示loading，出错的layout控件（内置了更多的操作，如刷新等）
    val mPageLayout: PageStateLayout? = null,
    // H5页面的一些api默认实现为一些弹窗的展示等交互逻辑
    //部分需求需要将H5事件透传给原生进行多种方式的实现，这里给出对原生的事件交互的接口
    val mWebActionCallBack: WebActionCallBack? = null) {

    private val TAG = "WebViewProxy"
    /**
     * Last non-empty URL passed to loadUrl; the error-page retry click reloads it, and goBack
     * removes it from loadedUrl.
     */
    private var mUrl: String = ""

    /**
     * Set when shouldOverrideUrlLoading loads a URL itself, and cleared in onPageStarted and
     * onPageFinished; while it is true, onPageFinished does not post the success state.
     */
    var redirect = false
    /**
     * Each URL whose load started is appended in onPageStarted, so duplicates accumulate; goBack
     * removes only the first matching entry.
     */
    val loadedUrl = ArrayList<String>()

    /**
     * Filled by callers; when a listed URL finishes loading, one entry is removed and the page is
     * reloaded once instead of being reported as finished.
     */
    val needReloadUrl = ArrayList<String>()

    /**
     * Handler() binds to the constructing thread's Looper, so the proxy must be built on a thread
     * that has one (normally the main thread). onDestroy nulls it so that later success-state
     * posts are skipped.
     */
    var mHandler : Handler? = Handler()

    /**
     * The WebView is fully configured here, before any loadUrl call can run.
     */
    init {
        initBaseSetting()
        initDownListener()
        initWebChromeClient()
        initWebViewClient()
        initPageLayout()
        registerJSInterface()
    }

    val context : Activity
        get() = mAct
    private fun initPageLayout() {
        if (mPageLayout != null) {
            // Does nothing until a URL has been loaded; if the WebView never committed a page (url
            // is null), it starts a fresh load of mUrl, otherwise it reloads the current page.
            mPageLayout.setOnPageErrorClickListener {
                if (!TextUtils.isEmpty(mUrl)) {
                    mPageLayout.setPage(PageStateLayout.PageState.STATE_LOADING)
                    if (mWebView.url == null) {
                        loadUrl(mUrl)
                    } else {
                        mWebView.reload()
                    }
                }
            }
        }
    }

    private fun initWebViewClient() {

        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                Log.e(">>>>>>",error.toString());
                // Only failures of the main document switch to the error page; failed
                // sub-resources such as images are just logged.
                if (request?.isForMainFrame == true) {
                    mPageLayout?.setPage(PageStateLayout.PageState.STATE_ERROR)
                }
            }
            // Checked in order: app schemes, then the callback, then http(s), then URLs containing
            // "tel"; the first match consumes the navigation.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (handleScheme(url, this@WebViewProxy)) {
                    return true
                }

                if (mWebActionCallBack != null && mWebActionCallBack.shouldOverrideUrlLoading(view, url)) {
                    return true
                }

                if (url.startsWith("http")) {
                    if (view.hitTestResult != null) {
                        // 能获取到hitTestResult时交给WebView自行加载
                        return false
                    } else {
                        // 获取不到hitTestResult时在当前页面直接加载url
                        redirect = true
                        loadUrl(url)
                    }
                    return true
                }else if (url.contains("tel")){
                    try {
                        mAct.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "no activity for $url", e)
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Network images stay blocked until onPageFinished, so page text can render before
                // the images load.
                view.settings.blockNetworkImage = true
                redirect = false
                loadedUrl.add(url)
            }

            // Any certificate error cancels the load instead of proceeding.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                handler.cancel()
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                Log.d(TAG, "res -> " + url)
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                view.settings.blockNetworkImage = false

                // Reloading here triggers onPageStarted and onPageFinished again. On that second
                // pass the URL is no longer in the list, so the normal finish path runs.
                if (needReloadUrl.contains(url)){
                    needReloadUrl.remove(url)
                    mWebView.reload()
                    return
                }
                // An error reported during this load keeps the error page; the success state is
                // posted 100 ms later and only when the load was not a redirect.
                if (mPageLayout == null || mPageLayout.pageState != PageStateLayout.PageState.STATE_ERROR) {
                    if (mWebActionCallBack != null) {
                        mWebActionCallBack.onPageFinished(view, url)
                    }
                    if (!redirect) {
                        mHandler?.postDelayed(
                                Runnable { mPageLayout?.setPage(PageStateLayout.PageState.STATE_SUCCEED) }, 100)
                    }
                }
                redirect = false
            }
        }
    }

    private fun initWebChromeClient() {

        mWebView.webChromeClient = object : WebChromeClient() {

            // alert, confirm and prompt are used as a message channel: a message that handleScheme
            // accepts is confirmed without showing a dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean { //对alert()的处理，
                if (handleScheme(message, this@WebViewProxy)) {
                    result?.confirm()
                    return true
                }
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (handleScheme(message, this@WebViewProxy)) {
                    result?.confirm()
                    return true
                }
                return super.onJsConfirm(view, url, message, result)
            } //通过message处理与js约定的协议

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                if (handleScheme(message, this@WebViewProxy)) {
                    // The fixed string becomes the prompt() return value seen by the page.
                    result?.confirm("收到协议请求")
                    return true
                }
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // A finishing Activity cannot show a dialog, so the request is denied. The retain
                // flag is always false, so each request asks again, and cancelling the dialog
                // counts as a denial.
                if (mAct.isFinishing) {
                    callback.invoke(origin, false, false)
                    return
                }
                AlertDialog.Builder(mAct)
                        .setMessage("$origin 请求获取您的位置信息")
                        .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                        .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                        .setOnCancelListener { callback.invoke(origin, false, false) }
                        .show()
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.i(TAG, "progress -> $newProgress")
            }

            // Titles go only to the callback; with no callback the title is dropped.
            override fun onReceivedTitle(view: WebView, title: String) {
                if (mWebActionCallBack != null) {
                    mWebActionCallBack.onReceivedTitle(view, title)
                }
            }
        }
    }

    /**
     * 处理scheme相关跳转（内部webview界面跳转、外部应用跳转、JS交互）
     * @param url   处理的url
     * @param proxy 传入自身proxy
     * @return  是否处理完成
     */
    fun handleScheme(url: String?, proxy: WebViewProxy): Boolean {
        // Returns true only when SchemeTools recognises the URL, after it has handled the URL with
        // this proxy.
        if (SchemeTools.checkScheme(url)) {
            SchemeTools.handleSchemeUrl(url!!, proxy)
            return true
        }
        return false
    }

    private fun initDownListener() {
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            mAct.startActivity(intent)
        }
    }

    private fun registerJSInterface() {
        // Page scripts reach JsObject as window.wbguchejia, for example
        // wbguchejia.jsCallMethod('{...}').
        mWebView.addJavascriptInterface(JsObject(), "wbguchejia")
    }

    inner class JsObject {
        /**
         * js调用方法
         * 调用方法统一使用json传值
         *
         * @param json
         */
        @JavascriptInterface
        fun jsCallMethod(json: String) {
            // JavascriptInterface methods run on a WebView background thread, so callback code
            // that touches views must switch to the main thread.
            if (mWebActionCallBack != null) {
                mWebActionCallBack.jsActionCallBack(json)
            }
        }
    }

    /**
     * 初始化WebView的一些基本配置
     */
    private fun initBaseSetting() {
        // Remote debugging of web contents is turned off; the API exists from KitKat (19).
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        val settings = mWebView.settings
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.javaScriptEnabled = true
        // 设置自适应屏幕，两者合用
        settings.useWideViewPort = true       //将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true  //缩放至屏幕的大小
        settings.setSupportZoom(false)
        settings.domStorageEnabled = true  // 开启 DOM storage API功能
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.pluginState = WebSettings.PluginState.ON
        // 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= 21) {
            // Allows some http sub-resources on https pages.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * The cookie is stored before any request, so it is sent on later loads of matching URLs;
     * flush persists it on API 21+, and CookieSyncManager covers older versions.
     */
    fun syncCookie(url: String, cookie: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookie)
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush()
        }
        CookieSyncManager.createInstance(mAct).sync()
    }

    fun loadUrl(url: String) {
        Log.i(TAG, url)
        loadUrl(url, true)
    }

    fun loadUrl(url: String, showLoading: Boolean) {
        // Empty or null URLs are ignored and leave mUrl unchanged.
        if (TextUtils.isEmpty(url)) {
            return
        }
        mUrl = url
        if (showLoading) {
            if (mPageLayout != null) {
                mPageLayout.setPage(PageStateLayout.PageState.STATE_LOADING)
            }
        }
        mWebView.loadUrl(mUrl)
    }

    fun callJs(js: String) {
        // A script that already contains "javascript:" anywhere is loaded as is; otherwise the
        // prefix is added, so "f()" becomes "javascript:f()".
        if (js.contains("javascript:")) {
            mWebView.loadUrl(js)
        } else {
            mWebView.loadUrl("javascript:$js")
        }
    }

    /**
     * onPause key操作时需要调用
     */
    fun onWebViewPause() {
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onPause()
        }
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onWebViewResume must follow to restart them.
        mWebView.pauseTimers()
    }

    /**
     * onResume key操作时需要调用
     */
    fun onWebViewResume() {
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onResume()
        }
        mWebView.resumeTimers()
    }

    /**
     * 是否可以返回上一页
     *
     * @return
     */
    fun canGoBack(): Boolean {
        return mWebView.canGoBack()
    }

    /**
     * 类似于Activity的goBack()方法
     */
    fun goBack() {
        // mUrl is not updated by back navigation, so this removes only the first entry equal to
        // the last URL passed to loadUrl.
        loadedUrl.remove(mUrl)
        mWebView.goBack()
    }

    /**
     * 类似于Activity的onDestroy()方法
     */
    fun onDestroy() {
        // New delayed success posts stop, and the clients are detached before destroy, so page
        // callbacks no longer reach this proxy.
        mHandler = null
        mWebView.stopLoading()
        mWebView.webChromeClient = null
        mWebView.webViewClient = null
        mWebView.settings.javaScriptEnabled = false
        if (Build.VERSION.SDK_INT < 19) {
            mWebView.clearCache(true)
        }
        SchemeTools.destoryPicDialog()
        (mWebView.parent as ViewGroup).removeView(mWebView)
        try {
            mWebView.removeAllViews()
            mWebView.destroy()
        } catch (e: Throwable) {
            Log.e(TAG, "destroy", e)
        }

    }

    /**
     * Passes a structured title to the callback; the String overload below passes plain text.
     */
    fun setTitle(titleBean: DefaultTitleBean) {//设置标题
        if (mWebActionCallBack != null) {
            mWebActionCallBack.onReceivedTitle(mWebView, titleBean)
        }
    }

    /**
     * 设置title
     */
    fun setTitle(title: String) {
        if (mWebActionCallBack != null) {
            mWebActionCallBack.onReceivedTitle(mWebView, title)
        }
    }

    /**
     * 设置右上角的按钮
     *
     * @param bean
     */
    fun setTitleRightBtns(bean: TitleRightBtnsBean) {
        if (mWebActionCallBack != null) {
            mWebActionCallBack.setTitleRightBtns(mWebView, bean)
        }
    }

    /**
     * 设置原生界面返回事件的处理
     *
     * @param backEventBean
     */
    fun setBackEvent(backEventBean: BackEventBean) {
        if (mWebActionCallBack != null) {
            mWebActionCallBack.setBackEvent(backEventBean)
        }
    }

    /**
     * type is passed to the callback unchanged.
     */
    fun noticeRefresh(type: Int) {
        if (mWebActionCallBack != null) {
            mWebActionCallBack.onNoticeToRefresh(mWebView, type)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {//交给SchemeTools处理返回结果
        // Result codes from Activities started by scheme handling are routed back to SchemeTools.
        SchemeTools.handleActivityResulrt(requestCode, resultCode, data)
    }
}
