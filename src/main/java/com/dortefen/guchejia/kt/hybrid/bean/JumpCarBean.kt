package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * data:（对象）需传入的参数为车型id或车牌号，可为空。
 * -- carid：车型 id
 * -- carnum：车牌号
 *
 *callback：（必传）App 要传递给 H5 的 function name
 *
 */
data class JumpCarBean(var data: DataCarBean?,
                       val callback: String) : Serializable
