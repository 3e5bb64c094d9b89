/*
 * Collects a phone number and verification code for a car purchase and passes them on to
 * FastBuyCarActivity. Text watchers and the agreement checkbox keep the send-code and buy buttons
 * enabled only when their inputs allow it. Tapping send checks the number and asks the presenter
 * for a code. A result of 100 starts a one-second Handler countdown held in mrun_code and shown on
 * the send button. The presenter also returns clue-count text, shown as HTML, and submission
 * results; these, like a FAST_BUY_CAR_SUB event, clear the code and end the countdown.
 */
package com.dortefen.guchejia.kt.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.kt.act.base.BaseMvpActivity
import com.dortefen.guchejia.kt.contract.BuyAndSellContract
import com.dortefen.guchejia.kt.presenter.BuyAndSellPresenter
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.utils.DeviceInfoUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.Utils
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_buynow.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen where the user enters a phone number and verification code to buy a car.
 */
class BuynowActivity : BaseMvpActivity<BuyAndSellContract.IPresenter>() , View.OnClickListener, BuyAndSellContract.IView{

    /**
     * Both are lateinit and are assigned only from the trimmed inputs in the bn_buy branch of
     * onClick, so reading them before that tap throws.
     */
    private lateinit var phone: String
    private lateinit var code: String
    private var loading: LoadingDialog ?= null

    /** Seconds left before the verification code can be sent again. */
    private var mrun_code = 60

    /**
     * Mirrors the agreement checkbox and is one of the three conditions checkETVerify needs to
     * enable the buy button.
     */
    private var hasChacked = true
    /**
     * Stays -1 when the starting intent has no carType extra; it is forwarded unchanged to
     * FastBuyCarActivity.
     */
    private var carType = -1

    /**
     * Shared by both input fields, so editing either one re-evaluates both buttons.
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            checkETVerify()
        }

        override fun afterTextChanged(editable: Editable?) {
            checkET()
        }
    }

    override fun registerPresenter(): Class<BuyAndSellPresenter>? {
        return BuyAndSellPresenter::class.java
    }

    override fun init(savedInstanceState: Bundle?) {
        (findViewById(R.id.iv_bar_back) as ImageView).setOnClickListener { v ->
            WmdaAgent.onViewClick(v)
            finish()
        }
        val tv_bar_title = findViewById(R.id.tv_bar_title) as TextView
        tv_bar_title.text = "买车"
        // Read here because init runs before the buy tap, which is the only place this value is
        // used.
        carType = intent.getIntExtra("carType", -1)
    }

    override fun initView() {
        et_buy_phone.addTextChangedListener(textWatcher)
        et_verify.addTextChangedListener(textWatcher)
        et_buy_phone.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->

        }
        // When the code field gains focus while the phone is empty or not 11 characters long, a
        // toast is shown, focus is sent back to the phone field and the code cursor is hidden.
        // Otherwise the cursor is shown.
        et_verify.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(et_buy_phone.text.toString())) {
                        ToastUtils.showToast(this@BuynowActivity, "请输入手机号码")
                        et_buy_phone.requestFocus()
                        et_buy_phone.isEnabled = true
                        et_verify.isCursorVisible = false
                        return
                    } else if (et_buy_phone.text.length != 11) {
                        ToastUtils.showToast(this@BuynowActivity, "手机号码有误")
                        et_buy_phone.requestFocus()
                        et_buy_phone.isEnabled = true
                        et_verify.isCursorVisible = false
                        return
                    }
                }
                et_verify.isCursorVisible = true
            }
        }


        bn_buy.setOnClickListener(this)
        bn_send.setOnClickListener(this)
        cb_sure.setOnCheckedChangeListener { compoundButton, isChecked ->
            hasChacked = isChecked
            checkETVerify()
        }

        tv_xieyi.setOnClickListener(this)
        tv_tiaokuan.setOnClickListener(this)
    }

    /**
     * A logged-in user gets the stored mobile prefilled and the send button enabled. Otherwise
     * send is enabled only if the field already has text. The buy button always starts disabled
     * until both fields and the checkbox are filled.
     */
    override fun initData() {
        if (User.isLogin()) {
            val userBean = User.getUserBean()
            et_buy_phone.setText(userBean.mobile)
            et_buy_phone.requestFocus()
            et_buy_phone.isEnabled = true
            enableCodeBtn(true)
        } else {
            et_buy_phone.hint = "请输入手机号码"
            if (!StringUtils.isEmpty(et_buy_phone.text.toString())) {
                enableCodeBtn(true)
            } else {
                enableCodeBtn(false)
            }
        }
        enableBuyBtn(false)

        val params = HashMap<String, String>()
        params["clueType"] = "1"
        // The reply comes back through insertClueCountResult, which renders it as HTML into
        // tv_buy_now_desc.
        presenter.insertClueCountHttp(params)
    }

    /**
     * check 手机号码.
     */
    fun checkET() {
        // While a countdown runs, typing must not re-enable the send button early, so nothing
        // changes here until mrun_code returns to 60.
        if (mrun_code != 60) {
            return
        }
        if (et_buy_phone!!.text.toString().length > 0) enableCodeBtn(true) else enableCodeBtn(false)
    }

    /**
     * check 手机号码和验证码，使购车按钮显示.
     */
    fun checkETVerify() {
        hasChacked = cb_sure.isChecked
        if (et_verify!!.text.length > 0 && et_buy_phone!!.text.length > 0 && hasChacked) enableBuyBtn(true) else enableBuyBtn(false)
    }

    /**
     * 验证手机号码是否有效.
     *
     * @param phoneNumber the phone number
     * @return the boolean
     */
    fun isTelPhoneNumber(phoneNumber: String?): Boolean {
        // The length is checked before the regex. For example, "1381234567" has 10 characters and
        // fails at once, while "13812345678" reaches the pattern and matches: a 1, a digit from
        // the class, then nine more digits.
        return if (phoneNumber == null || phoneNumber.length != 11) false else Pattern.compile("^1[3|4|5|6|7|8|9][0-9]\\d{8}$").matcher(phoneNumber).matches()
    }

    override fun insertClueCountResult(clueCount: String) {
        tv_buy_now_desc.text = Html.fromHtml(clueCount)
    }

    override fun onClick(view: View?) {
        WmdaAgent.onViewClick(view)
        val id = view?.id
        when (id) {
            R.id.bn_send -> if (isTelPhoneNumber(et_buy_phone!!.text.toString())) sendPhoneCodeHttp() else ToastUtils.showToast(this, "手机号码有误")

            R.id.tv_xieyi -> BaseWebActivity.intentTo("https://about.sample.example/home/announcement.html", "示例网使用协议", this)
            R.id.tv_tiaokuan -> BaseWebActivity.intentTo("https://about.sample.example/395.html", "示例网隐私权条款", this)
            // The number and code are not validated here; the buy button can only be reached once
            // checkETVerify has seen both fields non-empty and the box checked.
            R.id.bn_buy -> {
                phone = et_buy_phone!!.text.toString().trim()
                code = et_verify!!.text.toString().trim()

                val intent = Intent(this, FastBuyCarActivity::class.java)
                val bundle = Bundle()
                bundle.putString("phone", phone)
                bundle.putString("code", code)
                bundle.putInt("carType", carType)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    private fun insertHttp() {
        val params = HashMap<String, String>()
        params["clueType"] = "1"
        params["code"] = code
        params["deviceId"] = DeviceInfoUtils.getDeviceId(this)
        params["phone"] = phone
        presenter.insertSellingClueHttp(params)
    }

    override fun insertSellingClueResult(baseResponse: BaseResponse<Any>) {
        val toast = baseResponse.desc
        insertSellingClueResult(toast)
    }

    /**
     * Resets to the idle state: clears the code, puts the caret at the end of the phone text,
     * stops any pending tick and re-enables send.
     */
    override fun insertSellingClueResult(toast: String) {
        ToastUtils.showToast(this, toast)
        et_verify!!.setText("")
        et_buy_phone!!.requestFocus()
        et_buy_phone!!.setSelection(et_buy_phone!!.text.toString().length)
        mrun_code = 60
        handler.removeCallbacks(runnable)
        enableCodeBtn(true)
    }

    /**
     * 发送验证码按钮显示设置.
     *
     * @param enable the enable
     */
    private fun enableCodeBtn(enable: Boolean) {
        // When enabled, or idle at 60, the button shows the send label. During a countdown it
        // shows the resend label plus the seconds left, for example 45 gives the label followed by
        // 45.
        bn_send!!.text = if (enable || mrun_code == 60) "发送验证码" else "重新发送" + mrun_code
        bn_send!!.isEnabled = enable
        // -0x1 is the ARGB int with all bits set, which is opaque white.
        bn_send!!.setTextColor(if (enable) -0x1 else Color.parseColor("#999999"))
        bn_send!!.background = resources.getDrawable(if (enable) R.drawable.bg_buy_btn_select else R.drawable.bg_buy_btn_normal)
    }

    /**
     * 购车按钮显示设置.
     *
     * @param enable the enable
     */
    private fun enableBuyBtn(enable: Boolean) {
        bn_buy.isEnabled = enable
        bn_buy.background = resources.getDrawable(if (enable) R.drawable.bg_buy_btn_select else R.drawable.bg_sell_btn_normal)
    }

    var handler: Handler = Handler()
    private val runnable = object : Runnable {

        // Each tick lowers the counter before it redraws the button. Starting from 60, the first
        // run shows 59 and reposts after 1000 ms. The run that reaches 0 re-enables send and
        // resets the counter to 60, so about 60 seconds pass in total.
        override fun run() {
            mrun_code--
            enableCodeBtn(false)
            if (mrun_code > 0) {
                handler.postDelayed(this, 1000)
            } else {
                enableCodeBtn(true)
                mrun_code = 60
            }
        }
    }

    /**
     * 发送验证码.
     */
    private fun sendPhoneCodeHttp() {
        presenter.insertSendCodeHttp(et_buy_phone!!.text.toString())
    }

    /**
     * Only 100 starts the countdown and only -1 re-enables send; any other code just shows the
     * toast.
     */
    override fun insertSendCodeResult(result: Int, toast: String) {
        ToastUtils.showToast(this, toast)
        when (result) {
            // post runs the first tick without delay, so the button shows 59 right after a
            // successful send.
            100 -> handler.post(runnable)

            -1 -> enableCodeBtn(true)
        }
    }

    override fun showDialogLoading() {
        // One dialog is created lazily and reused by later show and dismiss calls.
        if (loading == null) {
            loading = LoadingDialog(this)
        }
        loading?.show()
    }

    override fun dismissDialogLoading() {
        if (loading != null) {
            loading?.dismiss()
        }
    }

    override fun onDestroy() {
        // Pending ticks are removed before destruction so the runnable cannot update views of a
        // destroyed activity.
        handler.removeCallbacks(runnable)
        super.onDestroy()
        Utils.fixInputMethodManagerLeak(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(eventBus: BaseEvent<Any>) {
        // FAST_BUY_CAR_SUB restores the same idle state as a finished submission: cleared code, no
        // countdown, send button enabled.
        if (eventBus.code == BaseEvent.FAST_BUY_CAR_SUB) {
            //销毁handler,恢复默认状态
            et_verify!!.setText("")
            et_buy_phone!!.requestFocus()
            et_buy_phone!!.setSelection(et_buy_phone!!.text.toString().length)
            mrun_code = 60
            handler.removeCallbacks(runnable)
            enableCodeBtn(true)
        }
    }

    override fun getLayoutId() = R.layout.activity_buynow

    override fun isHasBus()= true

}
