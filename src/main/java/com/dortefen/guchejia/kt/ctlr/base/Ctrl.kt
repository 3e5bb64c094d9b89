/*
 * Base class for a view controller that owns one root view and a data item of type T. createView
 * inflates the layout from getLayoutId once and passes it to initView, while setHolderRootView
 * adopts a view made elsewhere. bindView forwards data to onBindView only after a view exists.
 * Callers therefore set data, create or adopt the view, then bind.
 */
package com.dortefen.guchejia.kt.ctlr.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class Ctrl<T>(val mContext: Context) {
    /**
     * The item type is the hash of the runtime class name, so every instance of one subclass
     * shares it unless itemType is overridden.
     */
    private val mItemType: Int = this.javaClass.name.hashCode()
    protected var rootView: View? = null
    var isCreatedView: Boolean = false
        private set
    open val itemType: Int
        get() = mItemType
    /**
     * The JvmName renames keep the property accessors from clashing on the JVM with the explicit
     * getData and setData below.
     */
    var data: T? = null
        @JvmName("assignData") set
        @JvmName("dataValue") get

    /** The rows written in Java style read their data through getData(). */
    fun getData(): T? = data

    fun setData(data: T?) { this.data = data }

    open fun onDestroy(){

    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(mRootView: View)

    fun createView(root: ViewGroup?): View{
        // Inflation happens only on the first call. Later calls return the same view, first
        // detaching it from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = onCreateView(mContext, root)
            isCreatedView = true
        } else {
            // Detach a reused view from its old parent before it is added again
            val parent = rootView!!.parent
            parent?.let {
                (parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView!!
    }

    /**
     * Adopts a view created by someone else, such as a recycled holder, and runs initView on it so
     * the subclass fields point into that view.
     */
    fun setHolderRootView(rootView: View){
        this.rootView = rootView
        initView(rootView)
        isCreatedView = true
    }

    protected open fun onCreateView(context: Context, root: ViewGroup?): View {
        // With attachToRoot false, the root only supplies layout params, and the caller adds the
        // view itself.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), root, false)
        initView(view)
        return view
    }

    fun bindView(){
        data?.let {
            if (isCreatedView)
                onBindView(it)
        }
    }

    protected abstract fun onBindView(data: T)
}
