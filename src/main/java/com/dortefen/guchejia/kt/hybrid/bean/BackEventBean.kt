/*
 * Holds two read-only strings, click and callback, as a serializable value with generated
 * equality.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class BackEventBean(
    val click: String,
    val callback: String,
) : Serializable
