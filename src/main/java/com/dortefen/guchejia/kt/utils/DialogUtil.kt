/*
 * Shows a centered dialog with a given title and body text, sized to a share of the screen. Both
 * the close icon and the bottom text log the click through WmdaAgent and then dismiss the dialog.
 * The size is set and the dialog shown only while the host activity is not finishing.
 */
package com.dortefen.guchejia.kt.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.DeviceInfoUtils
import com.dortefen.wmda.autobury.WmdaAgent

object DialogUtil {
    fun getMarketAnalyzeDialog(activity: Context, title: String, content: String) {
        val dialog = Dialog(activity, R.style.dialog_style)
        // The caller must pass an Activity as the context, or this cast throws ClassCastException.
        val hostActivity = activity as Activity
        dialog.setContentView(R.layout.dialog_market_analyze)
        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        val tvDialogContent = dialog.findViewById<TextView>(R.id.tv_dialog_content)
        val imClose = dialog.findViewById<ImageView>(R.id.im_close)
        val tvClose = dialog.findViewById<TextView>(R.id.tv_dialog_bottom)
        tvDialogTitle.text = title
        tvDialogContent.text = content
        imClose.setOnClickListener {
            WmdaAgent.onViewClick(it)
            dialog.dismiss()
        }
        tvClose.setOnClickListener {
            WmdaAgent.onViewClick(it)
            dialog.dismiss()
        }
        if (hostActivity.isFinishing.not()) {
            val window = dialog.window
            window!!.setGravity(Gravity.CENTER)
            val wlp = window.attributes
            // Integer math on screen pixels: a 1080 by 1920 screen gives a 720 by 768 dialog.
            wlp.width = DeviceInfoUtils.getScreenWidth(hostActivity) * 2 / 3
            wlp.height = DeviceInfoUtils.getScreenHeight(hostActivity) * 2 / 5
            window.attributes = wlp
            dialog.show()
            // Back presses and taps outside the dialog also dismiss it.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

}
