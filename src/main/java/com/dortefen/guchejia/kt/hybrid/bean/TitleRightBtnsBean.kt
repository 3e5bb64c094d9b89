/*
 * Holds a nullable list of TitleRightBtnBean plus one callback string, so readers must handle a
 * null list.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class TitleRightBtnsBean(
    val btns: List<TitleRightBtnBean>?, val callback: String,
) : Serializable
