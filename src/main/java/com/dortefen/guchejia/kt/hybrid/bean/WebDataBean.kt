/*
 * Serializable holder of two non-null strings and the Int isDestoryBeforePage, all required at
 * construction.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class WebDataBean(val jumpParameter: String, val url: String, val isDestoryBeforePage: Int) : Serializable
