/*
 * Immutable Serializable pair of non-null text and color strings, compared by value.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class TitleBean(
    val text: String,
    val color: String,
) : Serializable
