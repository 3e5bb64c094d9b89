/*
 * Shows a push-setting dialog that ignores back presses and outside touches, so the close icon is
 * its only exit. Closing shows a short, centered toast whose view comes from a custom layout, then
 * dismisses the dialog.
 */
package com.dortefen.guchejia.kt.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Toast
import com.dortefen.guchejia.R
import kotlinx.android.synthetic.main.dialog_setting_push.view.*

class PushSettingDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        val view = View.inflate(getContext(), R.layout.dialog_setting_push, null)

        view.im_close.setOnClickListener {
            close()
        }
        setContentView(view)

        //不可取消，点击周围也不会消失
        setCancelable(false)
        setCanceledOnTouchOutside(false)



    }

    // Every exit runs through here, so the success toast appears each time the dialog closes.
    private fun close() {


        var toast = Toast(context)
        var tv = View.inflate(context, R.layout.view_setting_success, null)
        toast.view = tv
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()


        dismiss()
    }


}
