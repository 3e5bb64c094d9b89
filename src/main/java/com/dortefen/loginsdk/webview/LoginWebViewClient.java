package com.dortefen.loginsdk.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import android.support.annotation.Nullable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.loginsdk.hybrid.HybridBridge;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class LoginWebViewClient extends WebViewClient {

    /**
     * Optional; each use below is guarded, so the client works without a loading view.
     */
    @Nullable
    private RequestLoadingView loadingView;
    private HybridBridge bridge;
    private PageCallback callback;
    /**
     * True once the page being loaded has reported an error; read by onPageFinished and
     * interceptPassportUrl.
     */
    private boolean hasError;

    public void setBridge(HybridBridge bridge) {
        this.bridge = bridge;
    }

    public void setLoadingView(RequestLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset at each page start so an error on an earlier page neither marks this load as
        // failed nor stops interception.
        hasError = false;
        if (loadingView != null) {
            loadingView.showLoading("加载中...");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        // Example: if a load fails, onReceivedError sets hasError first, so this reports
        // onFinish(true).
        callback.onFinish(hasError);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        hasError = true;
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        callback.onError();
    }

    /**
     * Overload used by older API levels; kept in step with the one above.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        hasError = true;
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        callback.onError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is loaded in this same view, and returning true stops the system from
        // handing the URL to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (interceptPassportUrl(url)) {
            // A zero-byte body, so the page receives no content for a scheme URL that was handled
            // natively.
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (interceptPassportUrl(request.getUrl().toString())) {
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, request);
    }

    // 之前加载出错时不拦截（错误已在 onReceivedError 回调）；passport 协议的请求交给回调和 bridge 处理
    private boolean interceptPassportUrl(String url) {
        try {
            // After an error on the current page, scheme URLs are not intercepted and go to
            // default handling.
            if (hasError) {
                return false;
            }
            if (url.startsWith("passportnative://") || url.startsWith("passport://")) {
                callback.onRequest(url);
                if (bridge != null) {
                    bridge.sendAction(url);
                }
                return true;
            }
        } catch (Exception e) {
            // Exceptions from the callback or bridge are printed, and the request is treated as
            // not intercepted.
            e.printStackTrace();
        }
        return false;
    }

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * Page events sent to the view that owns this client; onRequest receives the raw scheme URL.
     */
    public interface PageCallback {

        void onRequest(String request);

        void onError();

        void onFinish(boolean hasError);
    }
}
