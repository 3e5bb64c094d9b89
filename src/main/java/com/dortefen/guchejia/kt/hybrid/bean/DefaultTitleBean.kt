/*
 * Serializable wrapper around exactly one ElementBean, compared by value through the data class.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DefaultTitleBean(
    val elements: ElementBean
) :
    Serializable
