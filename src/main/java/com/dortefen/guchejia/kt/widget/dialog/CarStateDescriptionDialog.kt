/*
 * Shows a title-less dialog with a transparent window background, built from a static description
 * layout with no data to fill. The close icon, a back press and a touch outside all dismiss it.
 */
package com.dortefen.guchejia.kt.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.dortefen.guchejia.R
import kotlinx.android.synthetic.main.dialog_car_state_description.view.*

class CarStateDescriptionDialog(context: Context?) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        val view = View.inflate(getContext(), R.layout.dialog_car_state_description, null)

        view.im_close.setOnClickListener {
            close()
        }
        // The bottom text is a second close control, with the same effect as the close icon.
        view.tv_dialog_bottom.setOnClickListener {
            close()
        }
        setContentView(view)

        //设置点击周围可以消失
        setCancelable(true)
        setCanceledOnTouchOutside(true)

    }

    private fun close() {
        dismiss()
    }


}
