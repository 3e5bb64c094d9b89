package com.dortefen.guchejia.kt.modle

import java.io.Serializable

/**
 * 折线图x轴的文字
 */
data class PriceTrendYearModel(var weight:Int,val yearStr:String): Serializable
