/*
 * Serializable holder of one string, used by DialogElementsBean for both dialog title and content.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DialogContentBean(
    val text: String
) : Serializable
