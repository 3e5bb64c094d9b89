/*
 * Button entry carrying id, text, color and click strings, plus a click listener that can be
 * reassigned after construction.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import android.view.View
import java.io.Serializable

data class DialogButtonItemBean(
    val id: String,
    val text: String,
    val color: String,
    val click: String,
    var listener: View.OnClickListener
) : Serializable
