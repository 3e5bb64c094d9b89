/*
 * Serializable record of four strings; each list element must be Serializable for
 * TitleRightBtnsBean to serialize.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class TitleRightBtnBean(
    val click: String,
    val text: String,
    val color: String,
    val picUrl: String,
) : Serializable
