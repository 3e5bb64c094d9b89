/*
 * Serializable data class holding a title with an integer position.
 */
package com.dortefen.guchejia.kt.modle

import java.io.Serializable

data class AppraiseResultModel(val title:String, val position:Int): Serializable
