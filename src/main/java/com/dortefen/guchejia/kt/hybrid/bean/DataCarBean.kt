/*
 * Serializable record of a parameter name and level string, plus a DataCarOption that can be
 * replaced after construction.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DataCarBean(
    val paramname: String,
    var option: DataCarOption,
    val level: String
) : Serializable
