package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * paramname：参数名
 * imgarr：选中图片信息
 *
 */
data class PDataBean(val paramname: String, val imgarr: MutableList<PicPathBean>) : Serializable
