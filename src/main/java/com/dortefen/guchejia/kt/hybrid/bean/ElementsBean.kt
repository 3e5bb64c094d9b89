package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * title：（必传）标题栏内容，为空（""）则不显示。
 * isfinish：是否关闭当前页面，true为是。（点击返回事件使用）
 * needlogin：点击时，是否需要先登录，true为需要。
 * is_backtomain：是否 返回首页，true为是。
 */
data class ElementsBean(val title: TitleBean,val isfinish: Boolean,val needlogin: Boolean,
                        val is_backtomain:Boolean) : Serializable
