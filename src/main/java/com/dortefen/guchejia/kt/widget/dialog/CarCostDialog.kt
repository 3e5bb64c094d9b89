/*
 * Shows a title-less dialog with a transparent window background that summarizes a car's monthly
 * cost. The constructor inflates the layout, caches its views and wires the close icon. setData
 * then fills the header texts, passes the whole bean to the rotating chart and rebuilds one row
 * per cost item, so calling it again replaces the earlier rows. show makes the chart visible only
 * after the dialog window itself is shown.
 */
package com.dortefen.guchejia.kt.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.modle.CarCostBean
import com.dortefen.guchejia.kt.widget.CircleRotateView
import kotlinx.android.synthetic.main.dialog_car_cost.view.*
import kotlinx.android.synthetic.main.item_car_cost.view.*

class CarCostDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    // Looked up once in init so setData and show can reach them without repeated lookups.
    private lateinit var tv_car_cost_title: TextView
    private lateinit var tv_cost_title: TextView
    private lateinit var tv_car_cost_price: TextView
    private lateinit var tv_car_cost_price_unit: TextView
    private lateinit var cr_view: CircleRotateView
    private lateinit var ll_car_cost: LinearLayout

    init {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        val view = View.inflate(getContext(), R.layout.dialog_car_cost, null)

        view.im_close.setOnClickListener {
            close()
        }


        cr_view = view.findViewById<View>(R.id.cr_view) as CircleRotateView

        tv_car_cost_title = view.findViewById<View>(R.id.tv_car_cost_title) as TextView
        tv_cost_title = view.findViewById<View>(R.id.tv_cost_title) as TextView
        tv_car_cost_price = view.findViewById<View>(R.id.tv_car_cost_price) as TextView
        tv_car_cost_price_unit = view.findViewById<View>(R.id.tv_car_cost_price_unit) as TextView
        ll_car_cost = view.findViewById<View>(R.id.ll_car_cost) as LinearLayout

        setContentView(view)

        //设置点击周围可以消失
        setCancelable(true)
        setCanceledOnTouchOutside(true)

    }


    fun setData(data: CarCostBean) {

        tv_car_cost_title.text = data.title
        tv_cost_title.text = data.monthPriceText
        tv_car_cost_price.text = data.monthPriceValue
        tv_car_cost_price_unit.text = data.monthPriceUnit


        cr_view.setData(data)

        // Clears the rows from an earlier setData call so repeated calls don't stack duplicates.
        ll_car_cost.removeAllViews()

        // Null or empty items leave the list empty.
        if (data.items != null && data.items.size > 0) {
            for (item in data.items) {
                val view = View.inflate(getContext(), R.layout.item_car_cost, null)
                // The icon's background is tinted per item, so it must be a GradientDrawable and
                // item.color a string Color.parseColor accepts, such as #FF8800.
                val tv_cost = view.tv_item_car_cost_icon
                (tv_cost.background as GradientDrawable).setColor(Color.parseColor(item.color))
                val tv_cost_title = view.findViewById<View>(R.id.tv_item_car_cost) as TextView
                tv_cost_title.text = item.priceText
                val tv_cost_price = view.findViewById<View>(R.id.tv_item_car_cost_price) as TextView
                // Each row reuses the dialog's monthly unit, appended with no separator.
                tv_cost_price.text = item.priceValue + data.monthPriceUnit
                ll_car_cost.addView(view)
            }
        }


    }

    override fun show() {
        super.show()
        cr_view.setVisiblse(View.VISIBLE)
        cr_view.postInvalidate()
    }

    private fun close() {
        dismiss()
    }


}
