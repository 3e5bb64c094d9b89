// Stand-in for the kotlin-android-extensions synthetic properties of layout/activity_buynow
// (the compiler plugin does not run under Maven): each property looks its view up by id.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_buynow

import com.dortefen.guchejia.R

val android.app.Activity.et_buy_phone: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_buy_phone)
val android.app.Activity.et_verify: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_verify)
val android.app.Activity.bn_buy: android.widget.Button get() = findViewById<android.widget.Button>(R.id.bn_buy)
val android.app.Activity.bn_send: android.widget.Button get() = findViewById<android.widget.Button>(R.id.bn_send)
val android.app.Activity.cb_sure: android.widget.CheckBox get() = findViewById<android.widget.CheckBox>(R.id.cb_sure)
val android.app.Activity.tv_xieyi: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_xieyi)
val android.app.Activity.tv_tiaokuan: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_tiaokuan)
val android.app.Activity.tv_buy_now_desc: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_buy_now_desc)
