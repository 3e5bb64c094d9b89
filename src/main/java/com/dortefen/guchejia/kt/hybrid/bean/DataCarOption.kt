/*
 * Holds three mutable OptionBean slots, of which only carchexing may be null.
 */
package com.dortefen.guchejia.kt.hybrid.bean

import java.io.Serializable

data class DataCarOption(
    var brand: OptionBean,
    var chexi: OptionBean,
    var carchexing: OptionBean?
) : Serializable
