/*
 * Describes a serializable dialog by an alert type string, a numeric view type, its nested
 * elements and a callback string.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class ComponentDialogBean(
    val alertType: String,
    val viewType: Int,
    val elements: DialogElementsBean,
    val callback: String
) : Serializable
