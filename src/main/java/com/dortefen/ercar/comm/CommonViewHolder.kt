/*
 * Wraps one inflated item view and caches child-view lookups by id in a SparseArray, so repeated
 * getView calls for the same id skip findViewById. The companion get inflates a layout into a new
 * holder without attaching it to the parent, which RecyclerView requires.
 */
package com.dortefen.ercar.comm

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class CommonViewHolder(private val mConvertView: View) : RecyclerView.ViewHolder(mConvertView) {

    private val mViews: SparseArray<View> = SparseArray()

    fun <T : View> getView(viewId: Int): T {
        var view: View? = mViews[viewId]
        if (view == null) {
            view = mConvertView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

    companion object {
        fun get(context: Context, parent: ViewGroup, layoutResId: Int): CommonViewHolder {
            val itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false)
            return CommonViewHolder(itemView)
        }
    }

}
