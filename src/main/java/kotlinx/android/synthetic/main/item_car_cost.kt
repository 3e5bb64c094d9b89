// Stand-in for the kotlin-android-extensions synthetic properties of layout/item_car_cost
// (the compiler plugin does not run under Maven): each property looks its view up by id.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.item_car_cost.view

import com.dortefen.guchejia.R

val android.view.View.tv_item_car_cost_icon: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_item_car_cost_icon)
