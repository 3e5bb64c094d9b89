package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 * 加载页面的参数
 *
 * title：标题
 * url：页面地址
 * isfinish：是否关闭当前页面，true为是。
 * needlogin：点击时，是否需要先登录，true为需要。
 * is_backtomain：是否 返回首页，true为是。
 */
data class LoadPageBean(val title: String, val url: String,
                        val isfinish: Boolean,val needlogin: Boolean,
                        val is_backtomain:Boolean) : Serializable
