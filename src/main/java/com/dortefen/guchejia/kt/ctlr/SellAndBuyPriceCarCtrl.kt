/*
 * Drives a phone-and-verification-code card that, depending on mtype, either submits a sell lead
 * to the server (0) or hands the phone and code to FastBuyCarActivity (1). initView binds the
 * widgets, creates the disposable container and registers for EventBus events; onBindView then
 * sets the texts, wires listeners, prefills the phone and requests the clue count. The send-code
 * button runs a countdown shared through mrun, handler and runnable, where mrun equal to 60 means
 * idle and any other value means a countdown is running. All requests go through RxJava into
 * mCompositeDisposable, which onDestroy clears along with the pending tick and the EventBus
 * registration.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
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

import com.alibaba.fastjson.JSONArray
import com.dortefen.guchejia.R
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.event.EventBusUtils
import com.dortefen.guchejia.kt.act.FastBuyCarActivity
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.modle.ClueCountBean
import com.dortefen.guchejia.kt.protocol.http.IBuyAndSellService
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory
import com.dortefen.guchejia.model.AppraiseHistoryBean
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DeviceInfoUtils
import com.dortefen.guchejia.utils.SharePreferencesUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 优卖 优买
 */
class SellAndBuyPriceCarCtrl(context: Context, private val mtype: Int) : Ctrl<GAppraiseResultResponse>(context), View.OnClickListener {

    /**
     *  0 有卖车需求 1 有买车需求
     */
    private lateinit var tv_sell_buy_title: TextView


    /**
     * 验证码
     */
    private lateinit var et_verify_sell: EditText

    /**
     * 发送验证码按钮
     */
    private lateinit var bn_send_verify: Button

    /**
     *  累计线索数量描述
     */
    private lateinit var tv_sell_now_desc: TextView

    /**
     * 电话号码
     */
    private lateinit var et_sell_phone: EditText

    /**
     * 勾选框+文本
     */
    private lateinit var cb_sure: CheckBox

    /**
     * 卖车按钮
     */
    private lateinit var bn_sell: Button

    /**
     * 协议跳转
     */
    private lateinit var tv_xieyi: TextView;

    /**
     * 协议跳转
     */
    private lateinit var tv_tiaokuan: TextView;

    /**
     * Created on the first showDialogLoading call and reused by later calls.
     */
    private var loading: LoadingDialog? = null

    /**
     * Every request subscription is added here so onDestroy can cancel them together; it is
     * assigned in initView, so no request method may run before initView.
     */
    private lateinit var mCompositeDisposable: CompositeDisposable

    /**
     * 发送验证码倒计时
     */
    private var mrun: Int = 60

    /**
     * Mirrors cb_sure, but checkText re-reads the checkbox on every call, so this field never
     * decides the submit state alone.
     */
    private var hasChacked: Boolean = true

    override fun getLayoutId(): Int = R.layout.guche_appraise_sell_and_buy_cell

    /**
     * Must run before onBindView, because the lateinit views and mCompositeDisposable are only
     * assigned here; the EventBus registration is paired with the unregister in onDestroy.
     */
    override fun initView(view: View) {
        mCompositeDisposable = CompositeDisposable();
        EventBusUtils.register(this)

        tv_sell_buy_title = view.findViewById(R.id.tv_sell_buy_title) as TextView
        tv_sell_now_desc = view.findViewById(R.id.tv_sell_now_desc) as TextView
        et_verify_sell = view.findViewById(R.id.et_verify_sell) as EditText
        bn_send_verify = view.findViewById(R.id.bn_send_verify) as Button
        et_sell_phone = view.findViewById(R.id.et_sell_phone) as EditText
        cb_sure = view.findViewById(R.id.cb_sure) as CheckBox
        bn_sell = view.findViewById(R.id.bn_sell) as Button
        tv_xieyi = view.findViewById(R.id.tv_xieyi)
        tv_tiaokuan = view.findViewById(R.id.tv_tiaokuan)
    }

    /**
     * The data argument is not read; only mtype picks the title and button text, and any value
     * other than 0 or 1 keeps the layout's texts but still wires the listeners.
     */
    override fun onBindView(data: GAppraiseResultResponse) {
        when (mtype) {
            0 -> {
                tv_sell_buy_title.text = "输入电话坐等买家"
                bn_sell.text = "快速卖车"
            }
            1 -> {
                tv_sell_buy_title.text = "输入电话坐等卖家"
                bn_sell.text = "快速买车"
            }
        }
        // initViewSell attaches the listeners and initDataSell prefills the phone and fetches the
        // count, in that order on each bind.
        initViewSell();
        initDataSell();
    }

    fun initViewSell() {

        // The same watcher serves both fields, so editing either one re-evaluates both the
        // send-code button and the submit button.
        et_sell_phone.addTextChangedListener(textWatcher)
        et_verify_sell.addTextChangedListener(textWatcher)

        et_sell_phone.setOnFocusChangeListener { _, _ ->
        }

        // On gaining focus with an empty phone or one not 11 characters long, this shows a toast,
        // sends focus back to the phone field and hides the cursor in the code field; losing focus
        // skips the checks and shows the cursor.
        et_verify_sell.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(et_sell_phone.text.toString())) {
                        ToastUtils.showToast(mContext, "请输入手机号码")
                        et_sell_phone.requestFocus()
                        et_sell_phone.isEnabled = true
                        et_verify_sell.isCursorVisible = false
                        return
                    } else if (et_sell_phone.text.length != 11) {
                        ToastUtils.showToast(mContext, "手机号码有误")
                        et_sell_phone.requestFocus()
                        et_sell_phone.isEnabled = true
                        et_verify_sell.isCursorVisible = false
                        return
                    }
                }
                et_verify_sell.isCursorVisible = true
            }
        }

        bn_sell.setOnClickListener(this);

        bn_send_verify.setOnClickListener(this);
        // Toggling the agreement box re-evaluates the submit button, which needs the box checked.
        cb_sure.setOnCheckedChangeListener { buttonView, isChecked ->
            hasChacked = isChecked
            checkText()
        }
        tv_xieyi.setOnClickListener(this);
        tv_tiaokuan.setOnClickListener(this);
    }

    /**
     * When a countdown is running (mrun is not 60) it returns at once, so a rebind leaves the
     * phone text and button states as they are.
     */
    fun initDataSell() {

        // 如果是在倒数中
        if (mrun != 60) {
            return
        }


        // A logged-in user gets the stored mobile and an enabled send button without any length
        // check; a guest gets the button enabled only if the field already has text.
        if (User.isLogin()) {
            et_sell_phone.setText("")
            // 判断是否登录了，如果登录了则显示手机号没登录就不显示
            val userBean = User.getUserBean()
            val mobile = userBean.mobile
            et_sell_phone.setText(mobile)
            //可以获取焦点
            et_sell_phone.requestFocus()
            et_sell_phone.isEnabled = true
            enableCodeBtn(true);
        } else {
            et_sell_phone.hint = "请输入手机号码"

            // 手机号不为空时验证码按钮可点击
            if (StringUtils.isEmpty(et_sell_phone.text.toString())) {
                enableCodeBtn(false);
            } else {
                enableCodeBtn(true);
            }
        }
        // Submit starts disabled until checkText finds a code, a phone and a checked box.
        enableSellBtn(false);

        //累计申请卖车线索数量
        val map = HashMap<String, String>();
        // clueType "0" asks for the sell-clue count whatever mtype is; the reply fills
        // tv_sell_now_desc.
        map.put("clueType", "0");
        insertClueCountHttp(map);
    }

    override fun onClick(view: View?) {
        // The click is reported to WmdaAgent before dispatching on the view id.
        WmdaAgent.onViewClick(view)
        when (view?.id) {
            R.id.bn_send_verify -> {
                // Only a number passing isTelPhoneNumber triggers the request; the code field then
                // takes focus and the soft keyboard is requested 500 ms later through handler.
                if (isTelPhoneNumber(et_sell_phone.text.toString())) {
                    sendPhoneCodeHttp();
                    et_verify_sell.setFocusable(true)
                    et_verify_sell.setFocusableInTouchMode(true);
                    et_verify_sell.requestFocus();
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            val inputManager = et_verify_sell.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                            inputManager.showSoftInput(et_verify_sell, 0);
                        }
                    }, 500);
                } else {
                    ToastUtils.showToast(mContext, "手机号码有误")
                }
            }
            // mtype 0 posts the sell lead right away, while mtype 1 makes no request here and only
            // opens the buy screen with the entered values.
            R.id.bn_sell -> {
                if (0 == mtype) {
                    insertSellHttp()
                } else if (1 == mtype) {
                    // 快速买车 将内容带入至购车电话订阅
                    val tel = et_sell_phone.text.toString().trim()
                    val code = et_verify_sell.text.toString().trim()
                    if (code == null || tel == null) return;

                    // 跳转页面
                    val intent = Intent(mContext, FastBuyCarActivity::class.java)
                    // The phone, code, carType 0 and from "appraise" travel to FastBuyCarActivity
                    // as intent extras.
                    val bundle = Bundle()
                    bundle.putString("phone", tel);
                    bundle.putString("code", code);
                    bundle.putInt("carType", 0);
                    bundle.putString("from", "appraise");
                    intent.putExtras(bundle)
                    ContextCompat.startActivity(mContext, intent, bundle);

                }
            }
            // Both agreement links open a page in BaseWebActivity with a fixed title.
            R.id.tv_xieyi -> {
                // 通用协议
                BaseWebActivity.intentTo("https://about.sample-site.example/home/announcement.html", "示例平台使用协议", mContext)
            }
            R.id.tv_tiaokuan -> {
                // 个人隐私
                BaseWebActivity.intentTo("https://about.sample-site.example/395.html", "示例平台隐私权条款", mContext)
            }
        }
    }

    /**
     * Created when the controller is constructed; it schedules both the countdown ticks and the
     * delayed keyboard request.
     */
    var handler: Handler = Handler()

    /**
     * onTextChanged runs checkVerify before afterTextChanged runs checkText, so both buttons are
     * updated on every keystroke.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
          checkText()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            checkVerify();
        }
    }

    /**
     * During a countdown the send button keeps its disabled state; otherwise it is enabled exactly
     * when the phone has 11 characters, and the pattern is checked only on click.
     */
    private fun checkVerify() {
        // 如果是在倒数中
        if (mrun != 60) {
            return
        }

        if (et_sell_phone.text.length == 11) {
            enableCodeBtn(true);
        } else {
            enableCodeBtn(false);
        }
    }
    /**
     * Only lengths are checked: phone "123" with code "1" and the box checked enables submit.
     */
    private fun checkText() {
        hasChacked = cb_sure.isChecked
        if (et_verify_sell.text.length > 0
                && et_sell_phone.text.length > 0 && hasChacked) {
            enableSellBtn(true);
        } else {
            enableSellBtn(false);
        }
    }

    /**
     * 判断是否为合法的手机号码
     */
    fun isTelPhoneNumber(phone: String?): Boolean {
        // A null string or any other length returns false without running the pattern.
        if (phone != null && phone.length == 11) {
            // The pattern needs a leading 1, a second digit from 3 to 9, then nine more digits, so
            // "13812345678" matches and "12812345678" fails on its second digit.
            val p = Pattern.compile("^1[3|4|5|6|7|8|9][0-9]\\d{8}$")
            val m = p.matcher(phone)
            return m.matches()
        } else {
            return false
        }
    }

    private fun enableCodeBtn(isEnable: Boolean) {

        // Enabled or idle shows the send text; disabled during a countdown appends the remaining
        // seconds, so mrun 42 shows "重新发送42".
        bn_send_verify.text = if (isEnable || mrun == 60) "发送验证码" else "重新发送" + mrun

        // Text colour and background follow the same flag, white on the selected drawable when
        // enabled and grey on the normal drawable otherwise.
        bn_send_verify.isEnabled = isEnable;

        val textColor = if (isEnable) Color.WHITE else Color.parseColor("#999999");
        bn_send_verify.setTextColor(textColor);
        bn_send_verify.background = ContextCompat.getDrawable(mContext,
                if (isEnable) R.drawable.bg_buy_btn_select else R.drawable.bg_buy_btn_normal);
    }

    private fun enableSellBtn(isEnable: Boolean) {
        // Only enabled state and background change here; the button text is set in onBindView.
        bn_sell.isEnabled = isEnable;
        bn_sell.background = ContextCompat.getDrawable(mContext,
                if (isEnable) R.drawable.bg_buy_btn_select else R.drawable.bg_sell_btn_normal);
    }

    fun showDialogLoading() {
        if (loading == null) {
            loading = LoadingDialog(mContext)
        }
        loading!!.show()
    }

    fun dismissDialogLoading() {
        // Does nothing if the dialog was never created.
        if (loading != null) {
            loading!!.dismiss();
        }
    }

    /**
     * 发送验证码
     */
    private fun sendPhoneCodeHttp() {
        mCompositeDisposable.add(
                HttpFactory.getProtocol(IBuyAndSellService::class.java, false).sendPhoneCode(et_sell_phone.text.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<BaseResponse<Any>> {
                            // Every reply shows its desc; state -1 re-enables the send button,
                            // state 100 starts the countdown, and other states change nothing.
                            ToastUtils.showToast(mContext, it.desc);
                            when (it.state) {
                                -1 -> {
                                    enableCodeBtn(true);
                                }
                                100 -> {
                                    // Removing the callback first keeps a single tick chain; post
                                    // then runs the first tick at once, taking mrun from 60 to 59.
                                    handler.removeCallbacks(runnable)
                                    handler.post(runnable)
                                }
                            }
                        }, Consumer { throwable ->
                            throwable.printStackTrace()
                            // On a failed request only a toast is shown and the button states stay
                            // as they were.
                            ToastUtils.showToast(mContext, "网络异常，请稍后重试")
                        })
        )
    }

    /**
     * Builds a buy lead (clueType "1") from the code, device id, phone, optional userid and the
     * newest appraisal record, and posts it through insertSellingClue.
     */
    private fun insertBuyHttp() {
        val map = HashMap<String, String>();
        map.put("clueType", "1");
        //验证码  为获取的验证码
        map.put("code", et_verify_sell.text.toString());
        // 设备号
        map.put("deviceId", DeviceInfoUtils.getDeviceId(mContext));
        // 电话
        map.put("phone", et_sell_phone.text.toString());
        if (User.isLogin()) {
            val userBean = User.getUserBean()
            map.put("userid", userBean.userId);
        }
        //是否需要验证码
        map.put("isCheckCode", "1");

        // 获取估车价的信息
        var data = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        // The history is a JSON array stored under APPRAISE_HISTORY_NEW; only its first entry is
        // used, regTime goes through getNumFormString and the "万公里" suffix is stripped from miles.
        if (data.isNotEmpty()) {
            val mHistoryInfosBeans = JSONArray.parseArray(data, AppraiseHistoryBean::class.java)
            if (!mHistoryInfosBeans.isEmpty() && mHistoryInfosBeans.size > 0) {
                val carBaseData = mHistoryInfosBeans.get(0);
                map.put("modelValue", carBaseData.modelValue)
                map.put("regTime", StringUtils.getNumFormString(carBaseData.regTime));
                map.put("miles", carBaseData.miles.replace("万公里",""));
                map.put("cityId", carBaseData.cityId)
            }
        }

        mCompositeDisposable.add(
                HttpFactory.getProtocol(IBuyAndSellService::class.java).insertSellingClue(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<BaseResponse<Any>> {
                            ToastUtils.showToast(mContext, it.desc);

                            // Success is read from the code string "100"; only then is the code
                            // cleared, the countdown stopped and reset, and the send button
                            // enabled.
                            if (it.code == "100") {
                                et_verify_sell.setText("");
                                et_sell_phone.requestFocus()
                                et_sell_phone.setSelection(et_sell_phone.text.toString().length)
                                mrun = 60
                                handler.removeCallbacks(runnable)
                                enableCodeBtn(true);
                            }
                        }, Consumer { throwable ->
                            throwable.printStackTrace()
                        })
        )
    }

    /**
     *  优卖
     */
    private fun insertSellHttp() {
        // Collects the device id, phone, clueType "0" and code, then hands the map on so the
        // shared fields are added in one place.
        val map = HashMap<String, String>();
        // 设备号
        map.put("deviceId", DeviceInfoUtils.getDeviceId(mContext));
        // 电话
        map.put("phone", et_sell_phone.text.toString());
        map.put("clueType", "0");
        //验证码  为获取的验证码
        map.put("code", et_verify_sell.text.toString());
        insertSellingClueHttp(map)
    }

    private fun insertSellingClueHttp(map: java.util.HashMap<String, String>) {

        // userid is added only for a logged-in user; guests send the lead without it.
        if (User.isLogin()) {
            val userBean = User.getUserBean()

            map.put("userid", userBean.userId);
        }
        //是否需要验证码 1是需要
        map.put("isCheckCode", "1");


        // 获取估车价的信息
        var data = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW");
        if (data.isNotEmpty()) {
            val mHistoryInfosBeans = JSONArray.parseArray(data, AppraiseHistoryBean::class.java)
            if (!mHistoryInfosBeans.isEmpty() && mHistoryInfosBeans.size > 0) {
                val carBaseData = mHistoryInfosBeans.get(0);
                map.put("modelValue", carBaseData.modelValue)
                map.put("regTime", StringUtils.getNumFormString(carBaseData.regTime));
                map.put("miles", carBaseData.miles.replace("万公里",""));
                map.put("cityId", carBaseData.cityId)
            }
        }

        // Any reply, whatever its desc, stops the countdown, clears the code, enables the send
        // button and disables submit; a failed request only shows a toast.
        mCompositeDisposable.add(
                HttpFactory.getProtocol(IBuyAndSellService::class.java).insertSellingClue(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<BaseResponse<Any>> {
                            mrun = 60
                            handler.removeCallbacks(runnable)
                            et_sell_phone.requestFocus()
                            et_sell_phone.setSelection(et_sell_phone.text.toString().length)
                            ToastUtils.showToast(mContext, it.desc);
                            et_verify_sell.setText("");
                            enableCodeBtn(true);
                            enableSellBtn(false)
                        }, Consumer { throwable ->
                            throwable.printStackTrace()
                            ToastUtils.showToast(mContext, "网络异常，请稍后重试")
                        })
        )
    }

    /**
     * The count reply's desc is rendered as HTML; failures are only printed and the text is left
     * unchanged.
     */
    private fun insertClueCountHttp(map: java.util.HashMap<String, String>) {
        mCompositeDisposable.add(
                HttpFactory.getProtocol(IBuyAndSellService::class.java).getSellingClueCount(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<ClueCountBean> {
                            tv_sell_now_desc.text = Html.fromHtml(it.desc)
                        }, Consumer { throwable ->
                            throwable.printStackTrace()
                        })
        )
    }


    /**
     * Each tick decrements mrun, shows the disabled label, and reschedules itself one second later
     * while mrun is above zero; at zero it enables the button and resets mrun to 60, so a run from
     * 60 takes 60 ticks.
     */
    private val runnable: Runnable = object : Runnable {

        override fun run() {
            // Decrementing first makes mrun differ from 60, so checkVerify and initDataSell treat
            // the countdown as running from the first tick on.
            mrun--
            enableCodeBtn(false);
            if (mrun > 0) {
                handler.postDelayed(this, 1000);
            } else {
                enableCodeBtn(true);
                mrun = 60
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy();
        // clear cancels requests still in flight, so their callbacks no longer touch the views.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear()
        }
        handler.removeCallbacks(runnable)
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveBuyEvent(eventBus: BaseEvent<Any>) {
        when (eventBus.code) {
            BaseEvent.BUY_CAR_SUB -> {
                // Clearing the fields fires the text watcher while mrun may still be counting, so
                // checkVerify returns early; mrun is reset and the send button is disabled
                // explicitly afterwards.
                et_verify_sell.setText("")
                et_sell_phone.setText("")
                mrun = 60
                handler.removeCallbacks(runnable)
                et_sell_phone.requestFocus()
                enableCodeBtn(false);
            }
            else -> {
            }
        }
    }

}
