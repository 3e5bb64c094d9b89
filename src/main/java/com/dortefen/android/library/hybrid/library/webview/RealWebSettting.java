/*
 * Wraps one WebView's WebSettings to apply the hybrid page defaults in a single call, plus toggles
 * used afterwards. HybridWebView calls setDefaultSetting and setHighRenderPriority once at setup
 * and setJavaScriptEnabled on each navigation. enableAppCache and enableZoomSurpport move away
 * from the defaults when called.
 */
package com.dortefen.android.library.hybrid.library.webview;

import android.os.Build;
import android.webkit.WebSettings;

public class RealWebSettting {
    /**
     * Is content debuggable?
     */
    public static final boolean IS_WEBVIEW_CONTENT_DEBUGGABLE = false;

    /**
     * The live settings object, so each call here changes the wrapped view directly.
     */
    private final WebSettings mWebSettings;

    public RealWebSettting(WebSettings settings) {
        mWebSettings = settings;
    }

    public void setDefaultSetting() {
        // Exceptions from enabling JavaScript are swallowed so the remaining settings are still
        // applied.
        try {
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        catch (Exception e) {
        }
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 11) {
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setAllowContentAccess(true);
        }

        mWebSettings.setSavePassword(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // App cache is on, but the cache mode bypasses the HTTP cache, so pages come from the
        // network unless enableAppCache later switches to cache-first.
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setGeolocationEnabled(true);
        // File access is off for the view and, from API 16, for scripts in file URLs, while
        // content-provider access stays on.
        mWebSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setDatabasePath("data/data/com.dortefen/databases/");
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // The mixed-content setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        appendUserAgent("demoapp_android");
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mWebSettings.setJavaScriptEnabled(enabled);
    }

    public void setHighRenderPriority() {
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * 通过开启app cache来在本地缓存页面的url
     */
    public void enableAppCache() {
        mWebSettings.setAppCacheEnabled(true);
        // Cache-first: cached copies are used even when stale, and the network only when no copy
        // exists.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * 开启缩放支持。
     */
    public void enableZoomSurpport() {
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
    }

    /**
     * Each call appends again, so calling setDefaultSetting twice adds the marker twice; a base
     * agent X becomes X; demoapp_android.
     */
    public void appendUserAgent(String userAgent) {
        String ua = mWebSettings.getUserAgentString();
        ua = ua + "; " + userAgent;
        mWebSettings.setUserAgentString(ua);
    }

}
