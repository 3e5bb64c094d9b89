/*
 * RecyclerView adapter in which each item is a Ctrl that owns its own view and data.
 * getItemViewType gives each position a type and records in mCtrlMap the first Ctrl seen for that
 * type. onCreateViewHolder uses that Ctrl's createView, and onBindViewHolder binds whichever Ctrl
 * now sits at the position. The add, remove and clear helpers change mData and send the matching
 * notify call.
 */
package com.dortefen.guchejia.kt.ctlr.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

open class CtrlRVAdapter(private var mContext: Context,
                         private val mData: MutableList<Ctrl<*>> = ArrayList())
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps a view type to a Ctrl. Only getItemViewType fills it, and entries are kept after their
     * items leave mData.
     */
    private var mCtrlMap = HashMap<Int, Ctrl<*>>()

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctrl = mCtrlMap[viewType]
        val view = ctrl?.createView(parent)
        val holder = object : RecyclerView.ViewHolder(view) {

        }
        // Subclasses can turn holder recycling off by overriding isRecyclable.
        holder.setIsRecyclable(isRecyclable())
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ctrl = mData[position]
        // When the holder's view came from a different Ctrl with the same type, this Ctrl adopts
        // that view before binding.
        if (!ctrl.isCreatedView)
            ctrl.setHolderRootView(holder.itemView)
        ctrl.bindView()
    }

    // Each position gets its own view type so onCreateViewHolder can find the Ctrl that owns it
    override fun getItemViewType(position: Int): Int {
        // Int.hashCode returns the value itself, so itemType 100 at position 3 gives type 103.
        val itemViewType = (mData[position].itemType + position).hashCode()
        if (!mCtrlMap.containsKey(itemViewType))
            mCtrlMap[itemViewType] = mData[position]
        return itemViewType
    }

    open fun isRecyclable(): Boolean {
        return true
    }

    fun getItemPosition(ctrl: Ctrl<*>): Int {
        // Returns -1 when the Ctrl is not in the list.
        return if (mData.isEmpty()) {
            -1
        } else {
            mData.indexOf(ctrl)
        }
    }

    fun notifyItemCtrlChanged(ctrl: Ctrl<*>) {
        val position = getItemPosition(ctrl)
        if (position != -1)
            notifyItemChanged(position)
    }

    fun addItem(ctrl: Ctrl<*>?) {
        if (ctrl == null) return
        mData.add(ctrl)
        // The new item sits at the last index, size minus 1.
        notifyItemInserted(mData.size - 1)
    }

    fun removeItem(ctrl: Ctrl<*>?) {
        if (ctrl == null) return
        val position = getItemPosition(ctrl)
        if (position != -1) {
            mData.remove(ctrl)
            notifyItemRemoved(position)
            // The items after the removed one shift up by one and are refreshed. For example,
            // removing position 1 from five items leaves four and refreshes the range starting at
            // 1 with count 3.
            notifyItemRangeChanged(position, mData.size - position)
        }
    }

    fun addItemList(list: List<Ctrl<*>>?) {
        if (list == null) return
        mData.addAll(list)
        // A bulk add sends a full data-set change instead of a range insert.
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }
}
