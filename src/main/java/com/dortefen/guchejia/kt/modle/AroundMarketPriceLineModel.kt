package com.dortefen.guchejia.kt.modle

import java.io.Serializable

/**
 * 同地区相同车型报价
 */
data class AroundMarketPriceLineModel(
    val price:Double,
    val city:String,
    var yCoordinate:Float):Serializable
