/*
 * Combines an ElementsBean and a WebDataBean; Java serialization succeeds only if both fields are
 * Serializable.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class WebBean(val elements: ElementsBean, val data: WebDataBean) : Serializable
