/*
 * Shows a web page inside a pull-to-refresh layout and lets that page drive a native title bar.
 * initView reads the url and title from the launching Intent, puts the refresh/WebView layout into
 * page_layout, sets cookies through WebViewProxy and loads the page. The activity is passed to
 * WebViewProxy as its WebActionCallBack, and the overridden callbacks build title buttons, store a
 * back handler and switch refresh on or off. Native clicks, refresh gestures and EventBus
 * selection results are answered by calling named JavaScript functions through mProxy.callJs.
 * mProxy is lateinit, so the lifecycle forwards below depend on initView having run first.
 */
package com.dortefen.guchejia.kt.hybrid

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dortefen.guchejia.R
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.event.SelectBrandEvent
import com.dortefen.guchejia.event.SelectCiityEvent
import com.dortefen.guchejia.kt.hybrid.bean.BackEventBean
import com.dortefen.guchejia.kt.hybrid.bean.DefaultTitleBean
import com.dortefen.guchejia.kt.hybrid.bean.TitleRightBtnsBean
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_hybrid_web.*
import kotlinx.android.synthetic.main.layout_refresh_webview.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class HybridWebActivity : BaseActivity(), WebActionCallBack {
    private lateinit var mProxy: WebViewProxy
    override fun getLayoutId(): Int { return R.layout.activity_hybrid_web }
    override fun isHasBus(): Boolean { return true }
    private lateinit var url: String
    private var title: String? = ""
    /**
     * Once setBackEvent stores a value, onBackPressed hands every back press to the page. Nothing
     * in this class resets it to null.
     */
    private  var backEvent: BackEventBean? = null
    override fun initView() {
        // The launching Intent must carry a "url" extra, because url is a non-null String.
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        // A missing or empty title leaves the layout's text until the page reports one through
        // onReceivedTitle.
        if (title != null && title!!.isNotEmpty()) {
            tv_bar_title.text = title
        }

        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_refresh_webview, page_layout, false)
        page_layout.contentView = view
        // Both gestures stay off until the page's title config turns them on in setRefresh.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // The string resource is appended to the WebView's existing user agent rather than
        // replacing it.
        webView.settings.userAgentString = webView.settings.userAgentString + resources.getString(R.string.web_agent)
        mProxy = WebViewProxy(this, webView, page_layout, this)
        // The cookies are set before loadUrl so that the first request carries them. With no user
        // bean the third cookie becomes "uid=null".
        mProxy.syncCookie(url, "app=guchejia")
        mProxy.syncCookie(url, "appVersion=2.3.3")
        mProxy.syncCookie(url, "uid=" + User.getUserBean()?.userId)
        mProxy.loadUrl(url)

        // This default binding is replaced in onReceivedTitle(DefaultTitleBean).
        iv_bar_back.setOnClickListener {
            onBackPressed()
        }
    }
    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun shouldInterceptRequest( view: WebView?, url: String?): WebResourceResponse? {
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun jsActionCallBack(json: String): Boolean {
        return false
    }
    override fun onReceivedTitle(view: WebView?, defaultTitleBean: DefaultTitleBean) {
        setRefresh(defaultTitleBean)

        tv_bar_title.text = defaultTitleBean.elements.title

        // Returning here also skips the right buttons and the back-button rebinding below.
        if(defaultTitleBean.elements.leftBtn == null){
            return
        }
        ll_hybrid_left.removeAllViews()
        for(item in defaultTitleBean.elements.leftBtn){
            val  leftView = layoutInflater.inflate(R.layout.layout_hybrid_text_item,null) as TextView

            // A "back" item keeps the inflated layout's default text instead of the item's text.
            if(item.click!="back"){
                leftView.text = item.text
            }
            leftView.setOnClickListener {
                // The callback is called with no arguments: a callback "goHome" runs "goHome()".
                mProxy.callJs(item.callback + "()")
            }
            ll_hybrid_left.addView(leftView)
        }

        if(defaultTitleBean.elements.rightBtn != null){
            ll_hybrid_right.removeAllViews()
            for(item in defaultTitleBean.elements.rightBtn){
                val rightView = layoutInflater.inflate(R.layout.layout_hybrid_text_item,null) as TextView

                rightView.text = item.text

                rightView.setOnClickListener {
                    mProxy.callJs(item.callback + "()")
                }
                ll_hybrid_right.addView(rightView)
            }
        }
        // If several left items have click "back", the last one wins. With none, the button falls
        // back to onBackPressed.
        iv_bar_back.setOnClickListener {

            var callBack = ""
            for(item in defaultTitleBean.elements.leftBtn){
                if(item.click=="back"){
                    callBack = item.callback
                }
            }
            if(callBack.isNotEmpty()){
                mProxy.callJs(callBack + "()")
            }else{
                onBackPressed()
            }

        }

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

        tv_bar_title.text = title
    }

    /**
     * Installs a fresh header and listener on each title config. A refresh runs callback(1) and a
     * load-more runs callback(2). The page then reports the same number to onNoticeToRefresh to
     * stop the matching spinner.
     */
    fun setRefresh(defaultTitleBean: DefaultTitleBean) {

        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setEnableRefresh(defaultTitleBean.elements.refresh)
        refreshLayout.setEnableLoadMore(defaultTitleBean.elements.load)
        // The footer is swapped only when no load-more is in progress.
        if (!refreshLayout.isLoading()) {
            refreshLayout.setRefreshFooter(ClassicsFooter(this))
        }
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setOnMultiPurposeListener(object: SimpleMultiPurposeListener(){
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mProxy.callJs(defaultTitleBean.elements.callback + "(" + 2 + ")")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mProxy.callJs(defaultTitleBean.elements.callback + "(" + 1 + ")")
            }
        })
    }

    /**
     * 1 ends a refresh and 2 ends a load-more, matching the arguments passed in setRefresh. Other
     * values are ignored.
     */
    override fun onNoticeToRefresh(view: WebView?, index: Int) {
        when (index) {
            1 -> refreshLayout.finishRefresh()
            2 -> refreshLayout.finishLoadMore()
        }
    }

    override fun onPause() {
        super.onPause()
        mProxy.onWebViewPause()
    }

    override fun onResume() {
        super.onResume()
        mProxy.onWebViewResume()
    }

    /**
     * A page handler takes priority, then WebView history, then closing the activity. Example:
     * click "close" with callback "onBack" runs onBack('{"click":"close"}').
     */
    override fun onBackPressed() {
        if(backEvent != null){
            var jsonObject = JSONObject()

            jsonObject.put("click",backEvent?.click)
            mProxy.callJs(backEvent?.callback + "('" + jsonObject.toString()  + "')")
        }else{
            if (mProxy.canGoBack()) {
                mProxy.goBack()
            } else {
                super.onBackPressed()
            }
        }

    }

    override fun setBackEvent(backEventBean: BackEventBean) {
        this.backEvent = backEventBean
    }
    /**
     * A null or empty button list leaves the current right buttons in place.
     */
    override fun setTitleRightBtns(mWebView: WebView, bean: TitleRightBtnsBean) {
         if(bean.btns != null && bean.btns.isNotEmpty()){
             ll_hybrid_right.removeAllViews()
             for(item in bean.btns){
                  var titleView = layoutInflater.inflate(R.layout.layout_hybrid_right_item,null) as RelativeLayout
                 var imageView = titleView.findViewById<ImageView>(R.id.im_icon)
                 var textView = titleView.findViewById<TextView>(R.id.tv_name)

                 // A button with no picUrl shows text only, and Color.parseColor throws if its
                 // color string cannot be parsed. Otherwise Glide loads the image and the text is
                 // hidden.
                 if(TextUtils.isEmpty(item.picUrl)){
                     imageView.visibility = View.GONE
                     textView.visibility = View.VISIBLE
                     textView.text = item.text
                     textView.setTextColor(Color.parseColor(item.color))
                 }else{
                     imageView.visibility = View.VISIBLE
                     textView.visibility = View.GONE
                     Glide.with(this).load(item.picUrl).fitCenter().into(imageView)
                 }

                 // Each button reports its own click value to the shared bean.callback, as a
                 // single-quoted JSON string.
                 titleView.setOnClickListener {
                     val jsonObject = JSONObject()
                     jsonObject.put("click",item.click)
                     mProxy.callJs(bean.callback + "('" + jsonObject.toString() + "')")
                 }
                 ll_hybrid_right.addView(titleView)
             }

         }


    }


    /**
     * Runs on the main thread. It handles only SelectBrandEvent with FLAG_HYBRID and
     * SelectCiityEvent, and ignores every other event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onReceiveBus(event: BaseEvent<Any>) {
        if (event is SelectBrandEvent) {

            if (event.flag == SelectBrandEvent.FLAG_HYBRID) {
                val carBean = event.carBean

                val data = JSONObject()
                data.put("desPage",carBean.data?.paramname)

                val result = JSONObject()
                val brandResult = JSONObject()
                val brandData = JSONObject()
                // Each !! throws if the event has no option data.
                brandData.put("text",carBean.data?.option!!.brand.text)
                brandData.put("value",carBean.data?.option!!.brand.value)
                brandResult.put("brand",brandData)
                val chexiData = JSONObject()
                chexiData.put("text",carBean.data?.option!!.chexi.text)
                chexiData.put("value",carBean.data?.option!!.chexi.value)
                brandResult.put("chexi",chexiData)
                // Only level "3" adds a carchexing entry next to brand and chexi.
                if (carBean.data!!.level == "3") {
                    val carchexingData = JSONObject()
                    carchexingData.put("text",carBean.data?.option!!.carchexing!!.text)
                    carchexingData.put("value",carBean.data?.option!!.carchexing!!.value)
                    brandResult.put("carchexing",carchexingData)
                }
                result.put("code",0)
                result.put("data",brandResult)
                data.put("result",result)


                // Sends {"desPage":…,"result":{"code":0,"data":{"brand":{…},"chexi":{…}}}} to the
                // page's callback as a single-quoted string.
                mProxy.callJs(carBean.callback + "('" + jsArg(data) + "')")
                Log.e("callback",carBean.callback + "('" + data + "')")
            }
        } else if (event is SelectCiityEvent) {
            val cityBean = event.mCityBean

            val data = JSONObject()
            data.put("desPage",cityBean.data.paramname)

            val result = JSONObject()
            result.put("code",0)

            val cityData = JSONObject()
            cityData.put("text",event.gCity.name)
            cityData.put("value",event.gCity.id)
            val city  = JSONObject()
            city.put("city",cityData)
            result.put("data",city)
            data.put("result",result)

            // The city payload has the same shape, with data holding a single "city" entry of text
            // and value.
            mProxy.callJs(cityBean.callback + "('" + jsArg(data) + "')")
            Log.e("callback",cityBean.callback + "('" + data + "')")
        }
    }

    /**
     * Backslashes are escaped before single quotes. Doing it the other way round would double the
     * backslashes just added for the quotes. Example: it's becomes it\'s.
     */
    private fun jsArg(json: JSONObject): String {
        return json.toString().replace("\\", "\\\\").replace("'", "\\'")
    }

    override fun onDestroy() {
        // The proxy is torn down before the base class finishes destroying the activity.
        mProxy.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results also go to the shared PermissionUtils instance.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the proxy after the base class handles them.
        mProxy.onActivityResult(requestCode, resultCode, data)
    }

}
