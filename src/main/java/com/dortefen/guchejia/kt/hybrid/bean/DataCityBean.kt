/*
 * Serializable pair of a parameter name and a DataCityOption, both fixed at construction.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DataCityBean(
    val paramname: String,
    val option: DataCityOption
) : Serializable
