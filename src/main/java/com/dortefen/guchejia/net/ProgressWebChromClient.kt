/*
 * Drives a ProgressWebView's progress bar from page-load progress. bindProgressWebView stores the
 * bar and installs this client, and it must run before any callback, since mProgressBar is
 * lateinit.
 */
package com.dortefen.guchejia.net

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.dortefen.guchejia.common.view.ProgressWebView

open class ProgressWebChromClient : WebChromeClient() {
    private lateinit var mProgressBar: ProgressBar

    fun bindProgressWebView(progressWebView: ProgressWebView) {
        mProgressBar = progressWebView.progressBar
        progressWebView.setWebChromeClient(this)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // At 100 the bar is hidden; a lower value, as when a new load starts, shows it again and
        // sets its progress.
        if (newProgress == 100) {
            mProgressBar.visibility = View.GONE
        } else {
            if (mProgressBar.visibility == View.GONE) {
                mProgressBar.visibility = View.VISIBLE
            }

            mProgressBar.progress = newProgress
        }
        super.onProgressChanged(view, newProgress)
    }

}
