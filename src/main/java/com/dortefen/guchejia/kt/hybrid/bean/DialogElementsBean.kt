/*
 * Groups a dialog's content, title and ordered list of button items into one serializable value.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DialogElementsBean(
    val content: DialogContentBean,
    val button: List<DialogButtonItemBean>,
    val title: DialogContentBean
) : Serializable
