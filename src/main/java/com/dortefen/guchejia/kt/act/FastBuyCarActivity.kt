/*
 * Collects a quick car-buying lead and submits it through the presenter. initData shows the
 * loading state, reads the newest appraisal record from shared preferences, then asks the
 * presenter for the form config. showSellClueConfig builds one FastBuyItemCtrl per config entry
 * and hands them to the RecyclerView adapter. On the submit button, every controller validates and
 * fills a shared map, insertHttp adds fixed, device, user and history fields, and
 * insertSellingClueResult posts an event and closes the screen when the server accepts.
 */
package com.dortefen.guchejia.kt.act

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.MyLinearLayoutManager
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.event.EventBusUtils
import com.dortefen.guchejia.kt.act.base.BaseMvpActivity
import com.dortefen.guchejia.kt.contract.FastBuyContract
import com.dortefen.guchejia.kt.ctlr.FastBuyItemCtrl
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter
import com.dortefen.guchejia.kt.presenter.FastBuyPresenter
import com.dortefen.guchejia.kt.widget.PageStateLayout
import com.dortefen.guchejia.model.AppraiseHistoryBean
import com.dortefen.guchejia.model.BaseResponse
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.FastBuyResponse
import com.dortefen.guchejia.utils.DeviceInfoUtils
import com.dortefen.guchejia.utils.SharePreferencesUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.Utils
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.ArrayList
import java.util.HashMap

class FastBuyCarActivity : BaseMvpActivity<FastBuyContract.IPresenter>(), View.OnClickListener, FastBuyContract.IView {

    lateinit var mPageStateLayout: PageStateLayout

    /**
     * Holds the result of the most recent checkUp pass.
     */
    private var canSubmit: Boolean = false//是否可以提交了
    private var phone: String = ""//电话号码
    private var code: String = ""
    private var from: String = ""//填写预约成功去哪里
    /**
     * Stays -1 when the intent carries no carType; only 1 changes the submitted request.
     */
    private var carType: Int = -1
    private var loading: com.dortefen.guchejia.dialog.LoadingDialog? = null
    private var historyBean: AppraiseHistoryBean ? =null

    /**
     * The adapter is bound to the RecyclerView the first time mNewCarRecyclerView is read.
     */
    private val mRvCtrlAdapter by lazy { CtrlRVAdapter(this) }

    /**
     * 描述:控件控制器集合
     */
    private val mCtrlList = ArrayList<Ctrl<*>>()

    /**
     * 描述:买车条目Rv
     */
    private val mNewCarRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_layout).apply {
            setItemViewCacheSize(6)
            layoutManager = MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = mRvCtrlAdapter
            isNestedScrollingEnabled = false
        }
    }
    /**
     * Brand name followed by series name from the latest history record, given to each controller;
     * stays empty when there is no history.
     */
    private var modelName : String = ""



    override fun registerPresenter(): Class<FastBuyPresenter> {
        return FastBuyPresenter::class.java
    }


    override fun init(savedInstanceState: Bundle?) {
        if (intent.getStringExtra("phone") != null) {
            phone = intent.getStringExtra("phone")
        }
        if (intent.getStringExtra("code") != null) {
            code = intent.getStringExtra("code")
        }
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")
        }
        carType = intent.getIntExtra("carType", -1)
        findViewById<ImageView>(R.id.iv_bar_back).setOnClickListener {
            WmdaAgent.onViewClick(it)
            finish()
        }
        val tvBarTitle = findViewById<TextView>(R.id.tv_bar_title)
        tvBarTitle.text = "快速买车"

    }

    override fun initView() {
        mPageStateLayout = findViewById<View>(R.id.layout_state) as PageStateLayout
        mPageStateLayout.setContentView(R.layout.layout_fast_buy_car)
        findViewById<Button>(R.id.bn_fast_buy).setOnClickListener(this)

        //错误页重新加载
        mPageStateLayout.setOnPageErrorClickListener {
            // Reloading repeats the whole flow, including the history read and the config request.
            initData()
        }
    }

    override fun initData() {
        mPageStateLayout.page = PageStateLayout.PageState.STATE_LOADING
        // Runs before the config request so modelName and historyBean are already set when
        // controllers are created.
        getHistory()
        presenter.getSellingClueConfig()
    }

    override fun showSellClueConfig(response: FastBuyResponse) {
        mPageStateLayout.page = PageStateLayout.PageState.STATE_SUCCEED
        if (response.data.size > 0) {
            // Each config entry becomes its own controller; an empty data list still switches the
            // page to the success state.
            response.data.forEach {
                FastBuyItemCtrl(this).apply {
                    createView(mNewCarRecyclerView)
                    setData(it)
                    if(modelName != null){
                        setModelName(modelName)
                    }
                }.also {
                    mCtrlList.add(it)
                }
            }
        }
        //设置adapter
        mRvCtrlAdapter.run {
            addItemList(mCtrlList)
            notifyDataSetChanged()
        }
    }

    /**
     * One dialog instance is created on first use and reused for later shows.
     */
    override fun showDialogLoading() {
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

    override fun onClick(v: View?) {
        // Tracking is recorded before the fast-click guard, so rapid repeat taps are still tracked
        // but not submitted.
        WmdaAgent.onViewClick(v)
        if (Utils.isFastClick()) {
            return
        }
        val id = v!!.id
        if (id == R.id.bn_fast_buy) {
            val map = HashMap<String, String>()
            // The map is filled by the controllers first; the request is sent only if all of them
            // pass.
            if(checkUp(map)){
                insertHttp(map)
            }
        }
    }


    /**
     * Keys set here overwrite any same-named keys the controllers put into the map.
     */
    private fun insertHttp(map: HashMap<String, String>) {
        map["clueType"] = "1"
        map["code"] = code
        //安卓手机的唯一标识符，同设备相关的唯一标识
        map["deviceId"] = DeviceInfoUtils.getDeviceId(this)
        //手机号
        map["phone"] = phone
        if (User.isLogin()) {
            val userBean = User.getUserBean()
            map["userid"] = userBean.userId
        }
        map["isCheckCode"] = "1"
        // Vehicle fields are sent only when an appraisal record was found; without one, carType
        // has no effect.
        if (historyBean != null) {
            map["modelValue"] = historyBean?.modelValue!!
            map["regTime"] = StringUtils.getNumFormString(historyBean?.regTime)
            // Strips the unit suffix, so "3.5万公里" is sent as "3.5".
            map["miles"] = historyBean?.miles!!.replace("万公里", "")
            map["cityId"] = historyBean?.cityId!!
            if (carType == 1) {
                map["type"] = "5"
            }
        }
        presenter.insertSellingClueHttp(map)
    }


    /**
     * The server description is always shown; only code "100" posts an event and closes the
     * screen.
     */
    override fun insertSellingClueResult(response: BaseResponse<Any>) {
        ToastUtils.showToast(this, response.desc)
        if (response.code == "100") {
            // Callers that opened this screen with from = "appraise" get BUY_CAR_SUB; every other
            // caller gets FAST_BUY_CAR_SUB.
            if (from == "appraise") {
                EventBusUtils.post(BaseEvent<Any>(BaseEvent.BUY_CAR_SUB))
            } else {
                EventBusUtils.post(BaseEvent<Any>(BaseEvent.FAST_BUY_CAR_SUB))
            }
            finish()
        }
    }


    fun getHistory() {
        val history = SharePreferencesUtils.getString("APPRAISE_HISTORY_NEW")
        // The stored value is a JSON array of records; only the first element is used, and an
        // absent or empty list leaves historyBean null.
        val list = JSON.parseArray(history, AppraiseHistoryBean::class.java)
        if (list != null && list.size > 0) {
            historyBean = list[0]
            modelName = historyBean?.configData?.brandName + historyBean?.configData?.seriesName
        }
    }

    /**
     * Stops at the first controller that fails, returning false; when every controller passes it
     * returns true. With no controllers it returns whatever canSubmit last held, false at start.
     */
    fun checkUp(map: HashMap<String, String>): Boolean {
        mCtrlList.forEach {
            // Every entry in mCtrlList is assumed to be a FastBuyItemCtrl.
            canSubmit = (it as FastBuyItemCtrl).checkUp(map)
            if (!canSubmit) {
                return canSubmit
            }
        }
        return canSubmit
    }

    override fun showPageError() {
        mPageStateLayout.page = PageStateLayout.PageState.STATE_ERROR
    }

    override fun onDestroy() {
        super.onDestroy()
        Utils.fixInputMethodManagerLeak(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fast_buy_car
    }
}
