/*
 * Adds 43.5dp of space below the last item of a RecyclerView, converted to pixels for the device
 * density, while every other item keeps the default offsets.
 */
package com.dortefen.ercar.adapter.rv

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dortefen.guchejia.utils.DisplayUtil

class CarDetailDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter.itemCount
        if (childAdapterPosition == itemCount - 1) outRect.bottom = DisplayUtil.dip2px(view.context, 43.5f)
    }
}
