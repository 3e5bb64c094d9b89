/*
 * Serializable data class pairing an integer code with a text description.
 */
package com.dortefen.guchejia.kt.modle

import java.io.Serializable

data class FeedBack(val code: Int, val desc: String) :
    Serializable {
}
