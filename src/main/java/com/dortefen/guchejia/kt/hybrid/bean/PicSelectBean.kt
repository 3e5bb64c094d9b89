package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * maxNum：最多选择数
 * title：标题
 * data：data 中 imgarr 为选中值的数组，可直接作为参数传递。
 * callback：App 要传递给 H5 的 function name
 *
 */
data class PicSelectBean(val maxNum: Int, val title: String,val data: PDataBean,val callback: String) : Serializable
