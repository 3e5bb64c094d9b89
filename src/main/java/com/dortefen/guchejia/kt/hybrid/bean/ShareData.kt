/*
 * Immutable Serializable holder of six non-null strings, with equals, hashCode and copy generated
 * by the data class.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class ShareData(val type: String, val imageBase64: String, val imageUrl: String, val title: String, val text: String, val shareUrl: String) : Serializable
