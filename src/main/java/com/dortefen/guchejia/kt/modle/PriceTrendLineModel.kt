package com.dortefen.guchejia.kt.modle

import java.io.Serializable

/**
 * 数据
 */
data class PriceTrendLineModel(
    val price:Double,
    val timeLine:String,
    var yCoordinate:Float) :
    Serializable
