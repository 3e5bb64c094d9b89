/*
 * Process-wide singleton, created on the first getInstance() through holder-class initialisation.
 * It forwards crash reports and JavaScript monitoring requests to whichever listeners were last
 * registered.
 */
package com.dortefen.guchejia.carlist.utils;

import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

public class CatchUICrashManager {

    private static final String TAG = "CatchUICrashManager";

    private CatchUICrashManager() {

    }

    public static CatchUICrashManager getInstance() {
        return SingleHolder.mInstance;
    }

    private static class SingleHolder {
        private static final CatchUICrashManager mInstance = new CatchUICrashManager();
    }

    private ICrashListener mICrashListener;
    private IJavaScriptCrashLiseneter mJSCrashListener;

    /**
     * 注册监听
     *
     * @param iCrashListener
     */
    public void registerCrashListener(@NonNull ICrashListener iCrashListener) {
        // Only one listener is kept; registering again replaces the previous one.
        mICrashListener = iCrashListener;
    }

    /**
     * 注册JavaScript监听
     *
     * @param iJavaScriptCrashLiseneter
     */
    public void registerJSCrashListener(@NonNull IJavaScriptCrashLiseneter iJavaScriptCrashLiseneter) {
        mJSCrashListener = iJavaScriptCrashLiseneter;
    }

    /**
     * 监听js脚本
     *
     * @param webView
     * @param open
     * @return
     */
    public boolean setJavaScriptMoniter(WebView webView, boolean open) {
        // Returns false when no JavaScript listener is registered; otherwise it returns whatever
        // the listener reports.
        if (mJSCrashListener != null) {
            return mJSCrashListener.setJSMonitor(webView, open);
        }
        return false;
    }


    public void sendToBugly(Throwable exception) {
        if (mICrashListener != null) {
            mICrashListener.sendToBugly(exception);
        }
        // The exception is logged whether or not a listener is registered.
        Log.e(TAG, "sendToBugly", exception);
    }
}
