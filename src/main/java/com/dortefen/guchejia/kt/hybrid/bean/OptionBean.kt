package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * text：选项文案显示
 * value：选项文案对应的值
 */
data class OptionBean(val text: String, var value: String) : Serializable
