// Stand-in for the kotlin-android-extensions synthetic properties of layout/activity_hybrid_web
// (the compiler plugin does not run under Maven): each property looks its view up by id.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_hybrid_web

import com.dortefen.guchejia.R

val android.app.Activity.tv_bar_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_bar_title)
val android.app.Activity.page_layout: com.dortefen.guchejia.kt.widget.PageStateLayout get() = findViewById<com.dortefen.guchejia.kt.widget.PageStateLayout>(R.id.page_layout)
val android.app.Activity.iv_bar_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_bar_back)
val android.app.Activity.ll_hybrid_left: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.ll_hybrid_left)
val android.app.Activity.ll_hybrid_right: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.ll_hybrid_right)
