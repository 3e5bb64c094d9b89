/*
 * A login WebView that configures itself on construction and passes its page events on to an outer
 * WebCallback. The constructor applies WebViewSettings, then installs a LoginWebViewClient whose
 * PageCallback is this class's relay and whose bridge is the same HybridBridge used for resolver
 * registration. The relay forwards onRequest, onError and onFinish only until destroy sets the
 * destroyed flag. It logs any exception thrown while forwarding, so a WebCallback that was never
 * set shows up as a logged error rather than a crash.
 */
package com.dortefen.loginsdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dortefen.loginsdk.hybrid.HybridBridge;
import com.dortefen.loginsdk.hybrid.HybridRegistry;
import com.dortefen.loginsdk.logging.LoginLog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

public class LoginWubaWebview extends WebView implements HybridRegistry.ResolverRegistrar {

    public interface WebCallback {

        void onRequest(String request);
        void onError();
        void onFinish(boolean hasError);
    }

    private LoginWebViewClient client;
    /**
     * Set by destroy; after that, events still arriving from the client are dropped.
     */
    private boolean destroyed = false; //webview是否已经destroy了
    private HybridBridge bridge;
    private WebCallback callback;
    public LoginWubaWebview(Context context) {
        this(context, null);
    }

    public LoginWubaWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginWubaWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Settings are applied before the client is installed, so the first load already uses
        // them.
        WebViewSettings webViewSettings = new WebViewSettings(getSettings());
        webViewSettings.applySettings();
        webViewSettings.setHighPriority();
        client = new LoginWebViewClient();
        client.setCallback(pageCallback);
        // The bridge is bound to this view, and the client shares it so that intercepted passport
        // URLs reach it.
        bridge = HybridBridge.create(this, com.dortefen.loginsdk.jsbridge.JsBridgeHandler.class);
        client.setBridge(bridge);
        setWebViewClient(client);
        // Removes the JavaScript interface registered under this name, so pages cannot call it.
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    public void setRequestLoadingView(RequestLoadingView loadingView) {
        client.setLoadingView(loadingView);
    }

    @Override
    public void registerResolver(HybridRegistry.Resolver resolver) {
        // Resolvers go to the bridge created in the constructor, the same one that receives
        // passport URLs.
        bridge.registerResolver(resolver);
    }

    @Override
    public void destroy() {
        super.destroy();
        bridge.release();
        // Set only after the bridge is released; any relay call after this point returns early.
        destroyed = true;
    }

    public void setWebCallback(WebCallback mCallback) {
        this.callback = mCallback;
    }

    /**
     * Instance field initializers run before the rest of the constructor body, so this is already
     * non-null when passed to the client.
     */
    private LoginWebViewClient.PageCallback pageCallback = new LoginWebViewClient.PageCallback() {


        @Override
        public void onRequest(String url) {
            // Events from a destroyed view are ignored rather than forwarded.
            if(destroyed){
                return;
            }
            try{
                callback.onRequest(url);
            }catch(Exception e){
                LoginLog.logMessageError("WebView dispatchRequest error", e);
            }
        }

        @Override
        public void onError() {
            if(destroyed){
                return;
            }
            try{
                callback.onError();
            }catch(Exception e){
                LoginLog.logMessageError("WebView dispatchError error", e);
            }
        }

        @Override
        public void onFinish(boolean hasError) {
            if(destroyed){
                return;
            }
            try{
                callback.onFinish(hasError);
            }catch(Exception e){
                LoginLog.logMessageError("WebView dispatchFinish error", e);
            }
        }
    };
}
