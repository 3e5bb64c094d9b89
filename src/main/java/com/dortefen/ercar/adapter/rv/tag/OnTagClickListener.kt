/*
 * Callback for a tag click, receiving the tag and its position.
 */
package com.dortefen.ercar.adapter.rv.tag

import com.dortefen.guchejia.cardetail.CarDetailBean

interface OnTagClickListener {
    fun onTagClick(tagsBean: CarDetailBean.TagsTitleBean.TagsBean, position: Int)
}
