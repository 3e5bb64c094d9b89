package com.dortefen.guchejia.kt.modle

import java.io.Serializable

/**
 * 数据
 */
data class AllNetPointModel(
    val price:Double,
    val mile:String,
    val year: String,
    val month: String,
    var yCoordinate:Float,
    val isCur: Int) :
    Serializable
