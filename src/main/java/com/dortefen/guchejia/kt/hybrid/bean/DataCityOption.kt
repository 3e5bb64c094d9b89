/*
 * Wraps a single non-null OptionBean named city in a serializable data class.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DataCityOption(
    val city: OptionBean
) : Serializable
