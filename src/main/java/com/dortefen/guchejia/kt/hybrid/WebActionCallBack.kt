package com.dortefen.guchejia.kt.hybrid

import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.dortefen.guchejia.kt.hybrid.bean.BackEventBean
import com.dortefen.guchejia.kt.hybrid.bean.DefaultTitleBean
import com.dortefen.guchejia.kt.hybrid.bean.TitleRightBtnsBean

/**
 * What a WebViewProxy hands back to the screen that hosts the page: page events and the page's
 * title-bar, back and refresh commands.
 */
interface WebActionCallBack {
    fun onPageFinished(view: WebView?, url: String?)
    fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse?
    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
    fun jsActionCallBack(json: String): Boolean
    fun onReceivedTitle(view: WebView?, defaultTitleBean: DefaultTitleBean)
    fun onReceivedTitle(view: WebView?, title: String?)
    fun onNoticeToRefresh(view: WebView?, index: Int)
    fun setBackEvent(backEventBean: BackEventBean)
    fun setTitleRightBtns(mWebView: WebView, bean: TitleRightBtnsBean)
}
