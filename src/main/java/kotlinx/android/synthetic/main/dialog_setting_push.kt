// Stand-in for the kotlin-android-extensions synthetic properties of layout/dialog_setting_push
// (the compiler plugin does not run under Maven): each property looks its view up by id.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.dialog_setting_push.view

import com.dortefen.guchejia.R

val android.view.View.im_close: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.im_close)
