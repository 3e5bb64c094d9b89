package com.dortefen.guchejia.carlist.utils;

import android.webkit.WebView;

/**
 * Turns JavaScript error monitoring of a web view on or off.
 */
public interface IJavaScriptCrashLiseneter {
    boolean setJSMonitor(WebView webView, boolean open);
}
