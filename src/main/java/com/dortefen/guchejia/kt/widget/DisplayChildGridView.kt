package com.dortefen.guchejia.kt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class DisplayChildGridView:GridView {
    constructor(context: Context) : super(context){

    }

    constructor(context: Context,attrs: AttributeSet) : super(context,attrs){

    }

    constructor(context: Context,attrs: AttributeSet,defStyleAttr:Int) : super(context,attrs,defStyleAttr){

    }
    // Measure with the largest possible height so every row is shown when nested in a scrolling parent
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Integer.MAX_VALUE shr 2 is the largest size that fits, because MeasureSpec keeps the
        // mode in the top two bits.
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec,expandSpec)
    }
}
