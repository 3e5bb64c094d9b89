/*
 * Callback that delivers a tapped city item, which may be null.
 */
package com.dortefen.guchejia.cydera

import com.dortefen.guchejia.cydera.bean.CityItemBean

interface OnCityItemClickListener {
    fun onChildClick(bean: CityItemBean?)
}
