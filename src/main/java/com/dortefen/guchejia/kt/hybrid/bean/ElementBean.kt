package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 * currentH5（当前页面）
 *
 * refresh：是否支持刷新，true为支持。
 * load：是否支持加载更多，true为支持。
 * title：标题，为空（""）则不显示。
 * leftBtn：左侧按钮集合。
 * rightBtn：右侧按钮集合。
 * callback：App 要传递给 H5 的 function name
 *
 */
data class ElementBean(val refresh: Boolean, val load: Boolean, val title: String,
                       val leftBtn: List<TitleBtnBean>?, val rightBtn: List<TitleBtnBean>?,
                       val callback: String) : Serializable
