// Stand-in for the kotlin-android-extensions synthetic properties of layout/layout_refresh_webview
// (the compiler plugin does not run under Maven): each property looks its view up by id.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.layout_refresh_webview

import com.dortefen.guchejia.R

val android.app.Activity.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
val android.app.Activity.webView: android.webkit.WebView get() = findViewById<android.webkit.WebView>(R.id.webView)
