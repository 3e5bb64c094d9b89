/*
 * Collects a phone number and an SMS verification code, then submits a selling clue through the
 * presenter from the `BuyAndSellContract`. `onResume` wires the listeners and prefills the form,
 * and a shared text watcher, the agreement checkbox and `mrun` decide whether the send-code and
 * submit buttons are enabled. `mrun` holds the countdown seconds, with 60 meaning idle. When the
 * presenter reports code 100 for a send-code request, `runnable` is posted on `handler` and counts
 * `mrun` down once a second. A successful submission or `onDestroy` stops the countdown, and the
 * submission result also clears the code field.
 */
package com.dortefen.guchejia.fragment

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.kt.act.base.BaseMvpFragment
import com.dortefen.guchejia.kt.contract.BuyAndSellContract
import com.dortefen.guchejia.kt.presenter.BuyAndSellPresenter
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.utils.DeviceInfoUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.loginsdk.model.LoginSDKBean
import com.dortefen.wmda.autobury.WmdaAgent
import java.util.regex.Pattern

class SellCarFragment : BaseMvpFragment<BuyAndSellContract.IPresenter>(), View.OnClickListener, BuyAndSellContract.IView {
    /**
     * Created lazily on the first `showDialogLoading` and reused after that.
     */
    private var loading: LoadingDialog? = null
    override fun registerPresenter(): Class<out BuyAndSellContract.IPresenter> {
        return BuyAndSellPresenter::class.java
    }

    /**
     * Must run before `initViewSell` and `initDataSell`, because both dereference these fields
     * with `!!`.
     */
    override fun initView() {
        et_verify_sell = mRootView!!.findViewById(R.id.et_verify_sell)
        bn_send_verify = mRootView!!.findViewById(R.id.bn_send_verify)
        et_sell_phone = mRootView!!.findViewById(R.id.et_sell_phone)
        cb_sure = mRootView!!.findViewById(R.id.cb_sure)
        bn_sell = mRootView!!.findViewById(R.id.bn_sell)
        tv_sell_now_desc = mRootView!!.findViewById(R.id.tv_sell_now_desc)
    }

    private lateinit var  bn_sell:Button;
    /**
     * Called from `onResume`, so the listeners are set again on every resume.
     */
    fun initViewSell() {
        et_sell_phone!!.addTextChangedListener(textWatcher)
        et_verify_sell!!.addTextChangedListener(textWatcher)
        et_sell_phone!!.onFocusChangeListener = View.OnFocusChangeListener { v, isSend -> }
        // Focusing the code field with an empty or non-11-character phone shows a toast, moves
        // focus back to the phone field and hides the code field's cursor.
        et_verify_sell!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && TextUtils.isEmpty(et_sell_phone!!.text.toString())) {
                ToastUtils.showToast(context, "请输入手机号码")
                et_sell_phone!!.requestFocus()
                et_sell_phone!!.isEnabled = true
                et_verify_sell!!.isCursorVisible = false
                return@OnFocusChangeListener
            }
            if (hasFocus && et_sell_phone!!.text.length != 11) {
                ToastUtils.showToast(context, "手机号码有误")
                et_sell_phone!!.requestFocus()
                et_sell_phone!!.isEnabled = true
                et_verify_sell!!.isCursorVisible = false
                return@OnFocusChangeListener
            }
            et_verify_sell!!.isCursorVisible = true
        }
        bn_sell!!.setOnClickListener(this)
        bn_send_verify!!.setOnClickListener(this)
        // Keeps `hasChacked` in step with the box and re-evaluates the submit button.
        cb_sure!!.setOnCheckedChangeListener { buttonView, isChecked ->
            hasChacked = isChecked
            checkText()
        }
        view!!.findViewById<TextView>(R.id.tv_xieyi).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_tiaokuan).setOnClickListener(this)
    }
    private var bn_send_verify: Button? = null
    private var et_verify_sell: EditText? = null
    private var tv_sell_now_desc: TextView? = null
    private var et_sell_phone: EditText? = null
    private var cb_sure: CheckBox? = null

     /**
      * Returns early while a countdown runs, so resuming mid-countdown neither resets the buttons
      * nor repeats the clue-count request. Otherwise it prefills the logged-in user's mobile, and
      * its request result arrives in `insertClueCountResult`.
      */
     fun initDataSell() {
        if (mrun != 60) {
            return
        }
        if (User.isLogin()) {
            et_sell_phone!!.setText("")
            val userBean: LoginSDKBean = User.getUserBean()
            et_sell_phone!!.setText(userBean.mobile)
            et_sell_phone!!.requestFocus()
            et_sell_phone!!.isEnabled = true
            enableCodeBtn(true)
        } else {
            et_sell_phone!!.setHint("请输入手机号码")
            if (!StringUtils.isEmpty(et_sell_phone!!.text.toString())) {
                enableCodeBtn(true)
            } else {
                enableCodeBtn(false)
            }
        }
        enableSellBtn(false)
        val map = HashMap<String, String>()
        map["clueType"] = "0"
        presenter.insertClueCountHttp(map)
    }

    override fun onResume() {
        super.onResume()
        initViewSell()
        initDataSell()
    }

    /**
     * Seconds left on the resend countdown; 60 is the idle value that `checkVerify`,
     * `initDataSell` and `enableCodeBtn` test for.
     */
    private var mrun = 60
    private var hasChacked = true
    /**
     * While counting down, typing cannot re-enable the button. When idle, 11 characters enable it
     * and 10 disable it, checking length only.
     */
    private fun checkVerify() {
        if (mrun != 60) {
            return
        }
        if (et_sell_phone!!.text.toString().length == 11) {
            enableCodeBtn(true)
        } else {
            enableCodeBtn(false)
        }
    }

    /**
     * Enables submit only when both fields are non-empty and the box is checked; the number's
     * format is not checked here.
     */
    private fun checkText() {
        hasChacked = cb_sure!!.isChecked
        if (et_verify_sell!!.text.length > 0 && et_sell_phone!!.text.length > 0 && hasChacked) {
            enableSellBtn(true)
        } else {
            enableSellBtn(false)
        }
    }

    /**
     * Shared by both fields: `onTextChanged` drives the send-code button and `afterTextChanged`
     * drives the submit button.
     */
    private val textWatcher  = object :TextWatcher{
        override fun afterTextChanged(s: Editable) {
            checkText()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            checkVerify()
        }
    }

    override fun initData() {

    }

    /**
     * Null input or a length other than 11 returns false before the regex runs. For example,
     * "13812345678" matches, while "12812345678" fails on its second digit.
     */
    fun isTelPhoneNumber(mobile: String?): Boolean {
        if (mobile == null) {
            return false
        }
        if (mobile.length != 11) {
            return false
        }
        val regex = "^1[3|4|5|6|7|8|9][0-9]\\d{8}$"
        return Pattern.compile(regex).matcher(mobile).matches()
    }

    override fun insertClueCountResult(desc: String) {
        // The server text is rendered as HTML.
        tv_sell_now_desc!!.text = Html.fromHtml(desc)
    }

    override fun onClick(v: View?) {
        // The click is reported to `WmdaAgent` before the view id is dispatched.
        WmdaAgent.onViewClick(v)
        when(v?.id){
            R.id.tv_xieyi->{
                BaseWebActivity.intentTo(
                        "https://about.company.example/home/announcement.html",
                        "示例网使用协议",
                        context
                )
            }
            R.id.tv_tiaokuan->{
                BaseWebActivity.intentTo(
                        "https://about.company.example/395.html",
                        "示例网隐私权条款",
                        context
                )
            }
            R.id.bn_send_verify->{
                // Only a number passing `isTelPhoneNumber` is sent. The code field is then made
                // focusable and focused, and the keyboard is shown through `handler` after 500 ms.
                if (isTelPhoneNumber(et_sell_phone!!.text.toString())) {
                    sendPhoneCodeHttp()
                    et_verify_sell!!.isFocusable = true
                    et_verify_sell!!.isFocusableInTouchMode = true
                    et_verify_sell!!.requestFocus()
                    handler.postDelayed(object :Runnable{
                        override fun run() {
                            val imm = et_verify_sell!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(et_verify_sell, 0)
                        }
                    },500)
                } else {
                    ToastUtils.showToast(context, "手机号码有误")
                }
            }
            R.id.bn_sell->{
                insertSellHttp()
            }
        }
    }
    private fun sendPhoneCodeHttp() {
        presenter.insertSendCodeHttp(et_sell_phone!!.text.toString())
    }

    /**
     * The toast always shows `desc`. Code 100 starts the countdown at once, -1 re-enables the
     * button, and any other code changes nothing else.
     */
    override fun insertSendCodeResult(code: Int, desc: String) {
        ToastUtils.showToast(context, desc)
        when(code){
            100->{
                handler.post(runnable)
            }
            -1->{
                enableCodeBtn(true)
            }
        }
    }

    /**
     * Sends the device id, phone, typed code and `clueType` "0", relying on `checkText` having
     * gated the button.
     */
    private fun insertSellHttp() {
        val map = HashMap<String, String>()
        map["deviceId"] = DeviceInfoUtils.getDeviceId(context)
        map["phone"] = et_sell_phone!!.text.toString()
        map["clueType"] = "0"
        map["code"] = et_verify_sell!!.text.toString()
        presenter.insertSellingClueHttp(map)
    }

    /**
     * `mrun` is reset before `enableCodeBtn(true)`, so the label returns to its default text.
     * Removing `runnable` stops any countdown in progress.
     */
    override fun insertSellingClueResult(desc: String) {
        mrun = 60
        handler.removeCallbacks(runnable)
        et_sell_phone!!.requestFocus()
        et_sell_phone!!.setSelection(et_sell_phone!!.text.toString().length)
        ToastUtils.showToast(activity, desc)
        et_verify_sell!!.setText("")
        enableCodeBtn(true)
        enableSellBtn(false)
    }

    var handler: Handler = Handler()
    // Resend countdown: ticks once a second until mrun reaches 0, then resets to 60
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            --mrun
            enableCodeBtn(false)
            if (mrun > 0) {
                handler.postDelayed(this, 1000)
            } else {
                enableCodeBtn(true)
                mrun = 60
            }
        }
    }

    /**
     * Drops the countdown and any pending keyboard task so that neither touches views after
     * destruction.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Skipped when the activity is gone or finishing. The label shows the default text when
     * `isSend` is true or `mrun` is 60; otherwise it appends the seconds, for example "重新发送42"
     * when `mrun` is 42.
     */
    private fun enableCodeBtn(isSend: Boolean) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        bn_send_verify!!.text = if (isSend || mrun == 60) "发送验证码" else "重新发送$mrun"
        bn_send_verify!!.isEnabled = isSend
        bn_send_verify!!.setTextColor(if(isSend) Color.WHITE else Color.parseColor("#999999") )
        bn_send_verify!!.background = resources.getDrawable(if (isSend) R.drawable.bg_buy_btn_select else R.drawable.bg_buy_btn_normal)
    }
    /**
     * The disabled state uses a different drawable from the disabled send-code button.
     */
    private fun enableSellBtn(isSend: Boolean) {
        bn_sell!!.isEnabled = isSend
        bn_sell!!.background = resources.getDrawable(if (isSend) R.drawable.bg_buy_btn_select else R.drawable.bg_sell_btn_normal)
    }

    override fun showDialogLoading() {
        if (loading == null)
            loading = LoadingDialog(activity!!)
        loading!!.show()
    }

    override fun dismissDialogLoading() {
        if(loading != null)
            loading!!.dismiss()
    }

    /**
     * Delegates to the `String` overload, so both result paths share the same reset.
     */
    override fun insertSellingClueResult(response: BaseResponse<Any>) {
        insertSellingClueResult(response.desc)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sell_car
    }

}
