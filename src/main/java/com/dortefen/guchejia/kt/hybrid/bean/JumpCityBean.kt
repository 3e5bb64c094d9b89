package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * data：城市信息
 * -- provinceid：省份 id。
 * -- provincename：省份名称。
 * -- cityid：城市 id。
 * -- cityname：城市名称。
 * -- initialword：城市的汉语拼音首字母，如：B
 *callback：（必传）App 要传递给 H5 的 function name
 *
 */
data class JumpCityBean(val data: DataCityBean,
                        val callback: String) : Serializable
