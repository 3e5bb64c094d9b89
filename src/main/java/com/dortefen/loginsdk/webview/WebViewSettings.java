/*
 * Wraps a WebView's WebSettings and applies the login page configuration. applySettings enables
 * JavaScript and geolocation, disables the app cache, forces network loads and sets UTF-8 as the
 * default text encoding, with a few calls gated by API level. The other methods are optional
 * adjustments; calling enableAppCache after applySettings replaces its cache settings.
 */
package com.dortefen.loginsdk.webview;

import android.os.Build;
import android.webkit.WebSettings;

/**
 * WebView配置
 */

public class WebViewSettings {

    private final WebSettings settings;

    public WebViewSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void applySettings() {
        settings.setJavaScriptEnabled(true);
        // These setters exist only from API 11, so older devices skip them.
        if(Build.VERSION.SDK_INT >= 11){
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        }
        // Plugin and password-saving settings apply only below API 18.
        if(Build.VERSION.SDK_INT < 18){
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setSavePassword(false);
        }
        //设置js混合内容模式
        if (Build.VERSION.SDK_INT > 21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes every page load go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    public void setHighPriority() {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void enableAppCache() {
        settings.setAppCacheEnabled(true);
        // Cached copies are used even when stale; the network is used only when no copy exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public void enableZoom() {
        settings.setBuiltInZoomControls(true);
        // Wide viewport lets pages set their own viewport width, which goes together with the
        // built-in zoom.
        settings.setUseWideViewPort(true);
    }
}
