/*
 * Shows a web page or an HTML string full screen under a title bar. intentTo checks connectivity,
 * then starts the activity with the content and an optional title as extras. initView configures
 * the WebView and its clients, and initData reads the extras and loads the content. initData sets
 * titleIntent before loading, so the title callback sees the caller's title. Back presses, from
 * the on-screen button or the device key, step back through web history before leaving. onDestroy
 * first clears a system singleton's reference to this activity on one manufacturer's devices, then
 * calls super.
 */
package com.dortefen.guchejia.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.Key4Intent;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.common.view.ProgressWebView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.ProgressWebChromClient;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.reflect.Field;
import java.util.List;

/**.
 * 普通WebViewActivity
 * @className: BaseWebActivity
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {
    public static final String TEL_MATCH = "tel:";

    private ProgressWebView baseWeb;
    private TextView webTitle;
    private String titleIntent;

    /**
     * 普通的WebView跳转
     */
    public static void intentTo(String urlOrHtml, String title, Context context) {
        // With no network a toast is shown and nothing is started, so the caller gets no activity.
        if (!NetworkUtils.isAvailable(context)) {
            ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
            return;
        }
            Intent intent = new Intent(context, BaseWebActivity.class);
            intent.putExtra(Key4Intent.WEB_URL, urlOrHtml);
            intent.putExtra(Key4Intent.WEB_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        baseWeb = (ProgressWebView) findViewById(R.id.wv_common);
        webTitle = (TextView) findViewById(R.id.tv_web_title);

        // Wide viewport plus overview mode fits wide pages to the screen width, while JavaScript
        // and DOM storage are enabled for scripted pages.
        WebSettings settings = baseWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // 关闭webview中缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //Android 5.0以上版本不允许https内加载http的资源
        if (Build.VERSION.SDK_INT >= 21){
            // setMixedContentMode exists only from API 21, hence the guard, and compatibility mode
            // lets a secure page load some insecure content instead of blocking all of it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 扩展浏览器功能，可显示进度
        new ProgressWebChromClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A non-empty caller title always wins, then the page title, then empty text. For
                // example, with no caller title, a page titled "Help" shows "Help".
                webTitle.setText(StringUtils.isEmpty(titleIntent) ? (StringUtils.isEmpty(s) ? "" : s) : titleIntent);
            }
        }.bindProgressWebView(baseWeb);
        // 扩展浏览器功能,如调用浏览，页面跳转等
        baseWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断是否为本地电话拨打的Url
                if (url.startsWith(TEL_MATCH)){
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user. Returning true stops the WebView from trying to load
                    // the tel: address itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Every other URL, including links to other sites, loads inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // proceeding.
                handler.cancel();
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void initData(List<DCtrl> ctrlList) {
        Intent intent = getIntent();
        String urlOrHtml = intent.getStringExtra(Key4Intent.WEB_URL);
        // Stored in a field because the title callback reads it later, after loading starts.
        titleIntent = intent.getStringExtra(Key4Intent.WEB_TITLE);

        WuBaLog.e(">>>>"+urlOrHtml);

        if (!StringUtils.isEmpty(urlOrHtml)) {
            // The prefix check matches both http and https addresses, and anything else, even a
            // bare host name, is treated as markup.
            if (urlOrHtml.startsWith("http")) {
                baseWeb.loadUrl(urlOrHtml);
            } else {
                // A null base URL leaves relative links and resources in the markup with nothing
                // to resolve against. Null or empty content skips both branches, so the page stays
                // blank.
                baseWeb.loadDataWithBaseURL(null, urlOrHtml, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        switch (view.getId()) {
            case R.id.tv_back:
                // Same history-first rule as onKeyDown, applied to the on-screen back button.
                if (baseWeb.canGoBack()) {
                    baseWeb.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is web history, and otherwise the default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && baseWeb.canGoBack()) {
            baseWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * web 销毁时处理华为机型的内存泄漏
     */
    @Override
    protected void onDestroy() {
        fixHuaWeiMemoryLeak();
        super.onDestroy();
    }

    /**
     * 解决华为webview内存泄漏
     */
    public void fixHuaWeiMemoryLeak() {
        String manufacturer = Build.MANUFACTURER;
        // equalsIgnoreCase matches the name in any letter case, and every other manufacturer
        // returns here without any reflection.
        if (!"HUAWEI".equalsIgnoreCase(manufacturer)) {
            return;
        }
        try {
            // 取GestureBoostManager单例，清除其持有的当前Activity
            Class gbmClazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = gbmClazz.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            // The field is static, so the argument passed to get is ignored and the shared
            // instance is returned.
            Object gbmIns = instanceField.get(gbmClazz);
            Field mContextField = gbmClazz.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            Object mContext = mContextField.get(gbmIns);
            // The reference is cleared only when it points at this activity, so one held for
            // another activity is left alone. A null instance makes the read above throw, and the
            // catches below swallow it.
            if (mContext == this) {
                mContextField.set(gbmIns, null);
            }
        } catch (ClassNotFoundException e) {
            // The specific catches must come before Throwable because Java rejects a catch made
            // unreachable by an earlier supertype clause. Each of them only prints the stack
            // trace.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // Any failure, including the class or fields being absent on the device, goes to printStackTrace
            // and is swallowed, so onDestroy still reaches super.
            t.printStackTrace();
        }
    }

}
