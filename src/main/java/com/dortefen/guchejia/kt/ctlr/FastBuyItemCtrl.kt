/*
 * Binds one quick-buy form field from a BuyCarItemBean into a row that shows a text box, a grid of
 * tags or a checkbox, chosen by the bean's input type. initView must run first to assign the
 * lateinit views. onBindView must then run before resetUI or checkUp, because both read the stored
 * data with !! and act on the widgets set up for that type. checkUp writes the field's value into
 * a map the caller passes in, keyed by the bean's name, and returns whether the field passes; it
 * shows a toast for a required field left blank.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.FastBuyCarSelectAdapter
import com.dortefen.guchejia.cardetail.widget.CustomGridView
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.model.BuyCarItemBean
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.HashMap

class FastBuyItemCtrl : Ctrl<BuyCarItemBean> {
    private lateinit var tv_must: TextView
    private lateinit var tv_title: TextView
    private lateinit var et_input: EditText
    private lateinit var cb_click: CheckBox
    private lateinit var gv_content: CustomGridView
    /**
     * Created only when a "select" field has at least one tag, so checkUp tests isInitialized
     * before reading it.
     */
    private lateinit var adapter: FastBuyCarSelectAdapter
    private lateinit var type: String// 类型：input = 输入框，select = 选项，radio = 单选
    /**
     * Filled only by setModelName; being lateinit, it must be set before a field named "modelName"
     * is bound.
     */
    private lateinit var modelName: String

    public constructor(context: Context) : super(context) {

    }

    override fun getLayoutId(): Int = R.layout.item_fast_buy_car

    override fun initView(view: View) {
        tv_must = view.findViewById<View>(R.id.tv_must) as TextView
        tv_title = view.findViewById<View>(R.id.tv_title) as TextView
        et_input = view.findViewById<View>(R.id.et_input) as EditText
        cb_click = view.findViewById<View>(R.id.cb_click) as CheckBox
        gv_content = view.findViewById<View>(R.id.gv_content) as CustomGridView
    }

    override fun onBindView(data: BuyCarItemBean) {
        this.data = data;
        // isFocus == 1 marks a required field; INVISIBLE hides the marker but keeps its space in
        // the layout.
        tv_must.setVisibility(if (data.isFocus == 1) View.VISIBLE else View.INVISIBLE)
        tv_title.setText(data.getTitle())
        type = data.inputType
        when (type) {
            "input" -> {
                et_input.setVisibility(View.VISIBLE)
                cb_click.setVisibility(View.GONE)
                gv_content.setVisibility(View.GONE)
                et_input.setHint(data.placeholder)
                // The budget field accepts digits only and at most three characters, so the
                // largest value is 999.
                if (data.getName() == "budget") {
                    et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_input.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(3)))
                }
                if (data.getName() == "modelName") {
                    if (modelName != null) {

                        et_input.setText(modelName)
                    }
                }
            }
            "select" -> {
                et_input.setVisibility(View.GONE)
                cb_click.setVisibility(View.GONE)
                gv_content.setVisibility(View.VISIBLE)
                // With null or empty tags no adapter is made, and checkUp then lets this field
                // pass with an empty value.
                if (data.getTags() != null && data.getTags().size > 0) {
                    adapter = FastBuyCarSelectAdapter(mContext, data.getTags())
                    adapter.setFocus(data.getIsFocus() == 1)
                    gv_content.setAdapter(adapter)
                    gv_content.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                            // The click is passed to WmdaAgent first, then handed to the adapter
                            // as the tapped position.
                            WmdaAgent.onItemClick(parent, view, position, id)
                            adapter.clickItem(position)
                        }

                    })
                }
            }
            "radio"->{
                et_input.setVisibility(View.GONE)
                cb_click.setVisibility(View.VISIBLE)
                gv_content.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Restores defaults per type: empties the text, passes -1 to the adapter's clickItem, or sets
     * the checkbox to checked.
     */
    fun resetUI() {
        val data = this.data!!
        when (data.getInputType()) {
            "input" -> {
                et_input.setText("")
            }
            "select" -> {
                adapter.clickItem(-1)
            }
            "radio"->{
                cb_click.setChecked(true)
            }
        }

    }

    /**
     * Example: input "  abc " stores "abc" and passes; a blank optional input stores "" and still
     * passes, because only required fields can fail.
     */
    fun checkUp(map: HashMap<String, String>): Boolean {
        val data = this.data!!
        var ok = false
        when (data.getInputType()) {
            "input" -> {
                val content = et_input.getText().toString()
                var c = content.trim()
                map.put(data.getName(), c)
                ok = !TextUtils.isEmpty(c)
            }
            "select" -> {
                // Without an adapter the value stored is "" and the field passes regardless.
                map.put(data.getName(), if (!this::adapter.isInitialized) "" else adapter.selectName)
                ok = if (this::adapter.isInitialized) !TextUtils.isEmpty(adapter.getSelectName()) else true
            }
            "radio"->{
                // Radio values are stored as "1" for checked and "0" for unchecked.
                map.put(data.getName(), if (cb_click.isChecked()) "1" else "0")
                ok = cb_click.isChecked()
            }
        }
        // A failed check is forgiven unless isFocus is 1, so only required fields return false.
        if (!ok) {
            ok = data.getIsFocus() != 1
        }
        if (!ok) {
            ToastUtils.showToast(mContext, "请填写" + data.getTitle())
        }
        return ok
    }

    public fun setModelName(modelName: String) {
        this.modelName = modelName
    }

}
