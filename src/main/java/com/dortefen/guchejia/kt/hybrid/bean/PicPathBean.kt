package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

/**
 *<p>
 *
 * localPath ：本地路径
 * networkPath ：网络地址
 */
data class PicPathBean( var networkPath: String,var localPath: String) : Serializable
