/*
 * Shows short or long toasts centred on screen, using a custom layout whose icon appears only for
 * the ERROR state. Both show paths build the view in getToast, then set the duration and show it.
 * The overload without a state uses PROPT.
 */
package com.dortefen.guchejia.kt.hybrid.component

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dortefen.guchejia.R

object HybridToast {
    val PROPT = "prompt"
    val ERROR = "error"
    val WARN = "warn"

    private fun getToast(content: String, state: String, context: Context): Toast {
        return Toast(context).also { toast ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_hybrid_toast, null)
            val tvToast = view.findViewById<TextView>(R.id.tv_toast)
            val ivToast = view.findViewById<ImageView>(R.id.iv_toast)
            tvToast.text = content
            // The state string is compared by equals, so every other value, including WARN, hides
            // the icon.
            if (state == ERROR) {
                ivToast.visibility = View.VISIBLE
                ivToast.setImageResource(R.drawable.toast_error)
            } else {
                ivToast.visibility = View.GONE
            }
            // Zero offsets place the toast exactly at the screen centre.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = view
        }
    }

    fun showToast(content: String, context: Context) {
        // PROPT is not ERROR, so this overload never shows the icon.
        showToast(content, PROPT, context)
    }

    fun showToast(content: String, state: String, context: Context) {
        getToast(content, state, context).also { toast ->
            toast.duration = Toast.LENGTH_SHORT
        }.show()
    }

    fun showToastLong(content: String, state: String, context: Context) {
        // Any other state value behaves like PROPT here too.
        getToast(content, state, context).also { toast ->
            toast.duration = Toast.LENGTH_LONG
        }.show()
    }
}
