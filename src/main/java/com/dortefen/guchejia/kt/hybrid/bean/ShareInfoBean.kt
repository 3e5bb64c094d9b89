/*
 * Pairs a ShareData payload with a callback string; serializing it requires ShareData to be
 * Serializable too.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class ShareInfoBean(val data: ShareData, val callback: String) : Serializable
