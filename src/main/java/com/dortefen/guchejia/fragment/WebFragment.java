/*
 * Hosts a ProgressWebView whose start address is chosen by fragment tag: "buy" gives a car listing
 * URL built from the stored city directory name, any other tag a valuation URL built from the
 * stored city id and user id. A sticky ChangeTabEvent for the matching tab stores a pending URL in
 * buyUrl, and onResume loads it, or intentUrl when none is pending, only if it differs from
 * currentUrl. The WebViewClient updates that state as pages start, hands tel: links to the dialer
 * and sends listing detail pages to BaseWebActivity.
 */
package com.dortefen.guchejia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.activity.BaseWebActivity;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.common.view.ProgressWebView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.ChangeTabEvent;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.SharePreferencesUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 买车/卖车网页Fragment，按tag区分
 */
public class WebFragment extends BaseFragment{
    private final String BUY_TAG = "buy";
    private final String SELL_TAG = "sell";
    public static final String DETAIL_URL_MATCH = "https://listing.example/info";
    public static final String TEL_MATCH = "tel:";
    /**
     * Set on every page start, even for a detail page that is stopped and handed off; onResume
     * uses it to skip loading the page already shown.
     */
    private String currentUrl;
    private String intentUrl;
    /**
     * Pending URL from a ChangeTabEvent; any page start nulls it, so it is used for one load at
     * most.
     */
    private String buyUrl;
    private ProgressWebView baseWeb;

    @Override
    public boolean isHasBus() {
        return true;
    }

    @Override
    protected void getArgument() {
        Bundle bundle = getArguments();
        intentUrl = bundle.getString("url");
    }

    @Override
    protected void initData(List<DCtrl> mControllers) {
        if(BUY_TAG.equals(getTag())){
            String cityName = SharePreferencesUtils.getString("current_city_dir_name");
            // Uses city "bj" when StringUtils.isEmpty(cityName) holds; a stored dir name "sh" gives "...&city=sh".
            intentUrl = "https://listing.example/list.shtml?plat=m&cate=ershouche&city=" + (StringUtils.isEmpty(cityName) ? "bj" : cityName);
        }else{
            // Example: stored city id "12" and no user bean give a URL ending
            // "?cityId=12&userId=", with the user id left empty.
            intentUrl = "https://valuation.example/app/sellcar?cityId=" + SharePreferencesUtils.getString("current_city_id") + "&userId=" + (User.getUserBean() == null ? "" : User.getUserBean().getUserId());
        }
    }

    @Override
    protected void initView(View inflateView) {
        baseWeb = inflateView.findViewById(R.id.wb_fg);
        WebSettings webSettings = baseWeb.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        /**
         * setUseWideViewPort(true)和setLoadWithOverviewMode(true)
         * 同时使用可以让webview自适应屏幕大小
         * false则参照网页的宽，放大页面填充屏幕宽度。
         */
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //开启DOM(数据结构)storage缓存功能
        webSettings.setDomStorageEnabled(true);
        //开启Application Cache缓存功能
        webSettings.setAppCacheEnabled(true);
        //允许javaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许http和https混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        baseWeb.setWebChromeClient(new ProgressWebView.WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });

        baseWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true keeps tel: links out of the WebView and starts the dialer with
                // the number filled in; false lets the WebView load every other URL itself.
                if(url.startsWith(TEL_MATCH)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Undoes the image block set when the page started, so network images load only
                // once the page has finished.
                super.onPageFinished(webView, url);

                // 完成的时候取消图片屏蔽
                webSettings.setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                buyUrl = null;
                currentUrl = url;

                // 开始加载前设置为屏蔽图片
                webSettings.setBlockNetworkImage(true);

                // Detail pages go to BaseWebActivity; stopping this load keeps the tab on its
                // list, and the progress bar is hidden since the load will not complete.
                if(url.startsWith(DETAIL_URL_MATCH)){
                    BaseWebActivity.intentTo(url, "", getContext());
                    baseWeb.stopLoading();
                    baseWeb.hideProgress();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时中止加载
                sslErrorHandler.cancel();
            }
        });
    }

    /**
     * Being sticky, an event posted before this fragment subscribes is still delivered on the main
     * thread when it subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveChangeTab(ChangeTabEvent changeTabEvent){
        // Only index 2 on the "buy" fragment or index 3 on the "sell" fragment is taken; index 2
        // with URL X queues X on the buy fragment while the sell fragment ignores it. An empty URL
        // leaves any queued one in place.
        if(!StringUtils.isEmpty(changeTabEvent.getUrl()) && ((changeTabEvent.index == 2 && getTag().equals(BUY_TAG)) || (changeTabEvent.index == 3 && getTag().equals(SELL_TAG)))){
            buyUrl = changeTabEvent.getUrl();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onResume() {
        super.onResume();
            String loadUrl = getNeedLoadUrl();
            // With nothing queued, returning to a page loaded from intentUrl skips the reload
            // because currentUrl matches; after a detail hand-off currentUrl is the detail URL, so
            // the default loads again.
            if(!StringUtils.isEmpty(loadUrl) && !loadUrl.equals(currentUrl)){
                baseWeb.loadUrl(loadUrl);
            }
    }

    public String getNeedLoadUrl(){
        // A pending tab URL wins over the default unless StringUtils.isEmpty(buyUrl) holds.
        return StringUtils.isEmpty(buyUrl) ? intentUrl : buyUrl;
    }
}
