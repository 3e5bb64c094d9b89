/*
 * Immutable Serializable record of four non-null strings, all required at construction.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class TitleBtnBean(
    val id: String,
    val text: String,
    val callback: String,
    val click: String,
) : Serializable
