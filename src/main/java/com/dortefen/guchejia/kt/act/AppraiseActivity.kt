/*
 * Shows a car price appraisal as a vertical list of section controllers, and caches one result per
 * appraise type in mDataMap. A result comes either from the launching Intent or from the
 * presenter. initPage clears the list and calls the handle* methods in a fixed order; each one
 * appends its controller to mRvCtrlAdapter when its part of the response is present, and may
 * register a header tab through addClassHead. Dragging at the bottom of the list fires a single
 * recommendation request, and initRecommendPage appends its result after the main sections without
 * clearing them. The collapsing header is captured once into mBitmapFromView, and share and report
 * images are stitched onto that capture. Feedback, logout, login and call events arrive through
 * EventBus subscribers registered in onStart and unregistered in onDestroy.
 */
package com.dortefen.guchejia.kt.act

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.LruCache
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.gmacs.conversation.item.TalkItemHelper
import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.MyLinearLayoutManager
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.activity.BaseWebActivity
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.dialog.ShareDialog
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.event.EventBusUtils
import com.dortefen.guchejia.event.LogRegEvent
import com.dortefen.guchejia.im.activity.ConversationListActivity
import com.dortefen.guchejia.interfaces.AppBarStateChangeListener
import com.dortefen.guchejia.kt.act.base.BaseMvpActivity
import com.dortefen.guchejia.kt.contract.AppraiseContract
import com.dortefen.guchejia.kt.ctlr.AdvInfoCtrl
import com.dortefen.guchejia.kt.ctlr.AllNetAndAroundCtrl
import com.dortefen.guchejia.kt.ctlr.AppraiseResultHeaderTabsCtrl
import com.dortefen.guchejia.kt.ctlr.AppraiserRecommendCtrl
import com.dortefen.guchejia.kt.ctlr.BuyAndSellAppraiseBottomCtrl
import com.dortefen.guchejia.kt.ctlr.BuyAndSellAppraiseCtrl
import com.dortefen.guchejia.kt.ctlr.CarBusinessmanRankCtrl
import com.dortefen.guchejia.kt.ctlr.CarBuyAndSellCtrl
import com.dortefen.guchejia.kt.ctlr.CarConfigCtrl
import com.dortefen.guchejia.kt.ctlr.CarPriceReasonCtrl
import com.dortefen.guchejia.kt.ctlr.EmptyCtrl
import com.dortefen.guchejia.kt.ctlr.ForecastPriceTrendCtrl
import com.dortefen.guchejia.kt.ctlr.HistoryPriceTrendCtrl
import com.dortefen.guchejia.kt.ctlr.HistroyAndFutrueCtrl
import com.dortefen.guchejia.kt.ctlr.LoadingCtrl
import com.dortefen.guchejia.kt.ctlr.MarketAnalyzeCtrl
import com.dortefen.guchejia.kt.ctlr.MarketBusinessCtrl
import com.dortefen.guchejia.kt.ctlr.NewCarPriceCtrl
import com.dortefen.guchejia.kt.ctlr.NewCarRecommendCtrl
import com.dortefen.guchejia.kt.ctlr.PreserveRateCtrl
import com.dortefen.guchejia.kt.ctlr.RecommendUsedCarCtrl
import com.dortefen.guchejia.kt.ctlr.SupplyAndDemandCtrl
import com.dortefen.guchejia.kt.ctlr.TransactionLogCtrl
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter
import com.dortefen.guchejia.kt.ctlr.base.TimeAndPriceCtrl
import com.dortefen.guchejia.kt.hybrid.utils.JumpUtils
import com.dortefen.guchejia.kt.modle.AppraiseResultModel
import com.dortefen.guchejia.kt.presenter.AppraisePresenter
import com.dortefen.guchejia.kt.widget.PageStateLayout
import com.dortefen.guchejia.kt.widget.dialog.PushSettingDialog
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.CarCostResponse
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.FixMemLeak
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.PermissionUtils
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.guchejia.utils.TimeUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.login.LoginUtil
import com.dortefen.wchat.logic.talk.vm.TalkInterface
import com.dortefen.wchat.logic.talk.vm.TalkVM
import com.dortefen.wmda.autobury.WmdaAgent

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view side of AppraiseContract, with the presenter class supplied by
 * registerPresenter, and receives chat unread totals from TalkVM through ITalkUnReadCallBack.
 */
class AppraiseActivity : BaseMvpActivity<AppraiseContract.IPresenter>(), AppraiseContract.IView, TalkInterface.ITalkUnReadCallBack {
    /**
     * Car kind from the "carType" extra, compared only against TYPE_USED_CAR. A missing extra
     * leaves -1, and every comparison here then takes the non-used-car branch.
     */
    private var mCarType: Int = -1
    /**
     * 购车报价:1, 售车报价：0
     */
    private var mCurAppraiseType = AppraiseActivity.TYPE_APPRAISE_BUY

    /**
     * 从参数中传进来的型号
     */
    private val mModelValue: String by lazy { intent.getStringExtra("catTypeId") }
    /**
     * 从参数中传进来的上牌日期
     */
    private val mRegTime: String by lazy { StringUtils.getNumFormString(intent.getStringExtra("carRegisterTime")) }
    /**
     * 从参数中传进来的行驶里程
     */
    private val mMiles: String by lazy { intent.getStringExtra("mileage") }
    /**
     * 从参数中传进来的城市id
     */
    private val mCityId: String by lazy { intent.getStringExtra("cityId") }
    /**
     * 测评结果的数据按售车和购车分别缓存
     */
    private val mDataMap: SparseArray<GAppraiseResultResponse> = SparseArray(2)
    /**
     * 金牌评估师使用的城市
     */
    private lateinit var mcityId: String
    /**
     * 金牌评估师使用的型号
     */
    private lateinit var mseriesValue: String

    /**
     * Filled from priceResultKey.middle by handleBuyAndCar and passed as strings, unchanged, to
     * the recommend request together with the other two fields below.
     */
    private lateinit var mShopMax: String
    private lateinit var mShopMin: String
    private lateinit var mShopDisp: String

    private var mGoToAppraiserLayout: LinearLayout? = null

    /**
     * Created on first use, when the presenter first calls showDialogLoading or
     * dismissDialogLoading.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    private val mPushSettingDialog: PushSettingDialog by lazy {
        PushSettingDialog(this)
    }

    /**
     * 头部截图
     */
    private var mBitmapFromView: Bitmap? = null
    /**
     * 当前的测评结果数据
     */
    private var mDate: GAppraiseResultResponse? = null
    /**
     * True only while the app bar is between its expanded and collapsed states, as set by
     * mAppBarStateChangeListener.
     */
    private var isAnimation = false
    /**
     * 标记图片是否剪切过
     */
    private var mHeadNeedCut: Boolean = false
    /**
     * 标记是否已请求推荐数据
     */
    private var isRecommend: Boolean = false
    /**
     * Created on first share; shareCut hands it the saved composite image file before showing it.
     */
    private val mShareDialog: ShareDialog by lazy {
        ShareDialog(this)
    }

    /**
     * Keeps the feedback flags for both appraise types. It lives as long as the activity, so
     * handlePageStyle can restore the selected icons when initPage runs again.
     */
    private val mBottomCtrl: FootCtrl by lazy { FootCtrl() }
    /**
     * Holds the ordered section controllers. The handle* methods append to it, and header tab
     * positions are read from its itemCount.
     */
    private val mRvCtrlAdapter: CtrlRVAdapter by lazy { CtrlRVAdapter(this) }
    /**
     * Each section controller is built once on first use and reused. initPage clears the adapter
     * and adds the same instances again with new data.
     */
    private val mAllNetAndAroundCtrl: AllNetAndAroundCtrl by lazy { AllNetAndAroundCtrl(this) }
    private val mBuyAndSellAppraiseCtrl: BuyAndSellAppraiseCtrl by lazy { BuyAndSellAppraiseCtrl(this) }

    private val mBuyAndSellAppraiseBottomCtrl: BuyAndSellAppraiseBottomCtrl by lazy { BuyAndSellAppraiseBottomCtrl(this) }
    private val mNewCarPriceCtrl: NewCarPriceCtrl by lazy { NewCarPriceCtrl(this) }
    private val mPreserveRateCtrl: PreserveRateCtrl by lazy { PreserveRateCtrl(this) }
    private val mLoadingCtrl: LoadingCtrl by lazy { LoadingCtrl(this) }
    private val mCarPriceReasonCtrl: CarPriceReasonCtrl by lazy { CarPriceReasonCtrl(this) }
    private val mCarBuyAndSellCtrl: CarBuyAndSellCtrl by lazy { CarBuyAndSellCtrl(this) }
    private val mMarketBusinessCtrl: MarketBusinessCtrl by lazy { MarketBusinessCtrl(this) }
    private val mSupplyAndDemandCtrl: SupplyAndDemandCtrl by lazy { SupplyAndDemandCtrl(this) }
    private val mCarBusinessmanRankCtrl: CarBusinessmanRankCtrl by lazy { CarBusinessmanRankCtrl(this) }
    /**
     * Two instances of the same controller class, told apart by the tag string passed in, fill the
     * same-model and same-price recommendation rows.
     */
    private val mSameModelRecommendCtrl: RecommendUsedCarCtrl by lazy { RecommendUsedCarCtrl(this,"SameType") }
    private val mSamePriceRecommendCtrl: RecommendUsedCarCtrl by lazy { RecommendUsedCarCtrl(this,"PriceType") }
    private val mNewCarRecommendCtrl: NewCarRecommendCtrl by lazy { NewCarRecommendCtrl(this) }
    private val mAppraiserRecommendCtrl: AppraiserRecommendCtrl by lazy { AppraiserRecommendCtrl(this) }
    private val mCarConfigCtrl: CarConfigCtrl by lazy { CarConfigCtrl(this) }
    private val mEmptyCtrl: EmptyCtrl by lazy { EmptyCtrl(this) }
    private val mTimeAndPriceCtrl: TimeAndPriceCtrl by lazy { TimeAndPriceCtrl(this) }
    /**
     * Shared chat view model. initView binds it so that counts reach onUnReadTotal, and onDestroy
     * unbinds it.
     */
    private val talkVM = TalkVM.getTalkVM(TalkItemHelper.listTalkTypes)
    /**
     * 标记是否有过金牌评估师
     */
    private var hasAppraiserRecommend: Boolean = false
    /**
     * 标记是否有过历史和未来价格
     */
    private var hasHistroyAndFutrue: Boolean = false
    /**
     * 标记是否有过所有渠道最低价和周边市场同款车
     */
    private var hasAllNetAndAround: Boolean = false
    /**
     * 标记是否有过市场商家
     */
    private var hasMarketBusiness: Boolean = false
    /**
     * 标记是否有过成交记录
     */
    private var hasTransactionLog: Boolean = false
    /**
     * 标记是否有过供需
     */
    private var hasSupplyAndDemand: Boolean = false
    /**
     * 标记是否有过车源
     */
    private var hasCarBuyAndSell: Boolean = false
    /**
     * 标记是否有过广告信息
     */
    private var hasAdvInfo: Boolean = false
    /**
     * 标记是否有过车价原因
     */
    private var hasCarPriceReason: Boolean = false
    /**
     * 标记是否有过市场分析
     */
    private var hasShiChangFenXin: Boolean = false

    /**
     * Reacts to the collapsing header. Full expansion retakes the header bitmap when there is none
     * or mHeadNeedCut is set, full collapse reveals the compact title, and any state between hides
     * the title again.
     */
    private val mAppBarStateChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            when (state) {
                State.EXPANDED -> {
                    isAnimation = false
                    // getHeadBitmap captures only while mBitmapFromView is null, so mHeadNeedCut
                    // alone does not replace a capture that already exists.
                    if (mBitmapFromView === null || mHeadNeedCut) {
                        getHeadBitmap()
                    }
                }
                State.COLLAPSED -> {
                    isAnimation = false
                    findViewById<TextView>(R.id.tv_appraise_title).visibility=View.VISIBLE
                }
                else -> {
                    isAnimation = true
                    // isShown also needs every ancestor to be visible, so the title is switched to
                    // INVISIBLE only when it is actually on screen.
                    if (findViewById<TextView>(R.id.tv_appraise_title).isShown){
                        findViewById<TextView>(R.id.tv_appraise_title).visibility=View.INVISIBLE
                    }
                }
            }

        }

        // Fades the share row as the bar scrolls, using alpha = 1 - |offset| / row height. With a
        // 100 px row, an offset of -40 gives 0.6 and an offset of -100 gives 0.
        override fun onAppBarOffsetChanged(state: State, appBarLayout: AppBarLayout, offset: Int) {
            val mRlShare = appBarLayout.findViewById<RelativeLayout>(R.id.rl_share)
            when (state) {
                State.IDLE -> {
                    mRlShare.alpha = 1 - Math.abs(offset.toFloat()) / mRlShare.height * 1.0f
                    mRlShare.alpha = 1 - Math.abs(offset.toFloat()) / mRlShare.height * 1.0f
                }
                State.COLLAPSED -> {
                    // At the two ends the alpha is pinned to exactly 0 or 1, so leftover fractions
                    // from the last IDLE offset cannot remain.
                    mRlShare.alpha = 0.0f
                    mRlShare.alpha = 0.0f
                }
                State.EXPANDED -> {
                    mRlShare.alpha = 1.0f
                    mRlShare.alpha = 1.0f
                }
            }
        }
    }
    /**
     * Opened from the message icon that initView wires to rl_msg.
     */
    fun goToConversationList() {
        startActivity(Intent(this, ConversationListActivity::class.java))
    }
    /**
     * Built through a custom lazy initializer bound to this activity. handleHeadClassTab refills
     * it and inflates it again into fl_appraise_header_class_tab.
     */
    private val mHeaderTabsCtrl: AppraiseResultHeaderTabsCtrl by lazy(HeaderTabsCtrlFactory(this))
    /**
     * The first access configures the list: default animations zeroed, a vertical
     * MyLinearLayoutManager and the controller adapter attached. closeDefaultAnimator has to run
     * before itemAnimator is set to null, because it reads and casts the list's existing animator.
     */
    internal val mContentListRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_content_layout).also {
            closeDefaultAnimator(it)
            // Keeps up to ten off-screen item views, which RecyclerView can reuse for the same
            // positions without binding their controllers again.
            it.setItemViewCacheSize(10)
            it.layoutManager = MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = mRvCtrlAdapter
        }
    }
    /**
     * Expects the list's current animator to be a SimpleItemAnimator. Any other type fails the
     * cast, and a null animator fails at the first property access.
     */
    fun closeDefaultAnimator(recyclerView: RecyclerView) {
        recyclerView.itemAnimator.addDuration = 0
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.itemAnimator.moveDuration = 0
        recyclerView.itemAnimator.removeDuration = 0
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
    /**
     * 金牌评估师在列表中的位置
     */
    var appraiserPosition = -1

    private val mHistroyAndFutrueCtrl: HistroyAndFutrueCtrl by lazy { HistroyAndFutrueCtrl(this) }
    private val mHistoryPriceTrendCtrl: HistoryPriceTrendCtrl by lazy { HistoryPriceTrendCtrl(this) }
    private val mForecastPriceTrendCtrl: ForecastPriceTrendCtrl by lazy { ForecastPriceTrendCtrl(this) }
    private val mMarketAnalyze: MarketAnalyzeCtrl by lazy { MarketAnalyzeCtrl(this) }
    private val mTransactionLogCtrl: TransactionLogCtrl by lazy { TransactionLogCtrl(this) }
    private val mAdvInfoCtrl: AdvInfoCtrl by lazy { AdvInfoCtrl(this) }

    override fun onGoldCall() {

    }
    /**
     * Reports the bottom when extent plus offset reaches the range. For example, extent 800 +
     * offset 1200 >= range 2000. A list shorter than its viewport also counts as at the bottom,
     * because the extent alone covers the range.
     */
    fun isSlideToBottom(recyclerView: RecyclerView): Boolean {
        return if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) true else false
    }

    /**
     * Badge rules: above 99 shows "99+" at 8dp so the text fits, 1 to 99 shows the number at 11dp,
     * and zero or less hides the badge. For example, 150 becomes "99+" and 7 becomes "7".
     */
    override fun onUnReadTotal(count: Int) {
        when {
            count > 99 -> {
                findViewById<TextView>(R.id.tv_msg_count).text = "99+"
                findViewById<TextView>(R.id.tv_msg_count).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                findViewById<TextView>(R.id.tv_msg_count).visibility = View.VISIBLE
            }
            count <= 0 ->
                findViewById<TextView>(R.id.tv_msg_count).visibility = View.GONE
            else -> {
                findViewById<TextView>(R.id.tv_msg_count).text = count.toString()
                findViewById<TextView>(R.id.tv_msg_count).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                 findViewById<TextView>(R.id.tv_msg_count).visibility = View.VISIBLE
            }
        }
    }
    /**
     * 头部分类的tab分发
     */
    private fun dispatchHeadTab(firstVisibleItemPosition: Int) {
        // The floating tab strip stays hidden while item 0 is the first visible item and appears
        // once the list scrolls past it. The tab controller then selects the tab for that
        // position.
        if (firstVisibleItemPosition > 0)
            findViewById<FrameLayout>(R.id.fl_appraise_header_class_tab).visibility = View.VISIBLE
        else
            findViewById<FrameLayout>(R.id.fl_appraise_header_class_tab).visibility = View.INVISIBLE
        mHeaderTabsCtrl.setSelectTabBuyIndex(firstVisibleItemPosition)
    }

    /**
     * Tells the base class which presenter class to create; every presenter call below goes to
     * that instance.
     */
    override fun registerPresenter() = AppraisePresenter::class.java

    /**
     * Reads the launch extras. A serialized result passed as "dataAppraise" is cached under the
     * appraise type, so initData can show it without a network request.
     */
    override fun init(bundle: Bundle?) {
        // Drops the window's background drawable so that it is not painted beneath the content.
        window.setBackgroundDrawable(null)
        mCarType = intent.getIntExtra("carType", -1)
        // With no "appraiseType" extra the page opens as a buy appraisal.
        mCurAppraiseType = intent.getIntExtra("appraiseType", AppraiseActivity.TYPE_APPRAISE_BUY)
        val intentData: GAppraiseResultResponse? = intent.getSerializableExtra("dataAppraise") as GAppraiseResultResponse?
        intentData?.let {
            mDataMap.put(mCurAppraiseType, intentData)
        }
    }

    /**
     * Inflates the content into the page-state container. Its error view retries the full request
     * through onPageErrorClick, and its back control goes through onBackPressed.
     */
    override fun initView() {
        findViewById<PageStateLayout>(R.id.layout_page).apply {
            setContentView(R.layout.activity_appraise_content)
            setOnPageErrorClickListener { onPageErrorClick() }
            setOnPageBackStatusListener(true) { onBackPressed() }
        }
        // Sends a sell appraisal to SellCarActivity and a buy appraisal to BuynowActivity, passing
        // the car kind along. Any other appraise value does nothing.
        findViewById<LinearLayout>(R.id.ll_sign_up).setOnClickListener {
            WmdaAgent.onViewClick(it)
            when (mCurAppraiseType) {
                AppraiseActivity.TYPE_APPRAISE_SELL -> {
                    val intent = Intent(this, SellCarActivity::class.java)
                    intent.putExtra("carType", mCarType)
                    startActivity(intent)
                }
                AppraiseActivity.TYPE_APPRAISE_BUY -> {
                    val intent = Intent(this, BuynowActivity::class.java)
                    intent.putExtra("carType", mCarType)
                    startActivity(intent)
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            WmdaAgent.onViewClick(it)
            onBackPressed()
        }
        // The two feedback buttons go through feedBack, which enforces login and a single vote per
        // appraise type.
        findViewById<RelativeLayout>(R.id.rl_bottom_accurate).setOnClickListener {
            WmdaAgent.onViewClick(it)
            feedBack(AppraiseActivity.TYPE_FEEDBACK_GOOD)
        }
        findViewById<RelativeLayout>(R.id.rl_bottom_inaccurate).setOnClickListener {
            WmdaAgent.onViewClick(it)
            feedBack(AppraiseActivity.TYPE_FEEDBACK_BAD)
        }
        // Sharing writes an image file, so storage permissions are requested first and shareCut
        // runs only when they are granted.
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            WmdaAgent.onViewClick(it)
            checkPermissionDoShareCut()
        }
        //低版本不支持生成报告
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<RelativeLayout>(R.id.rl_report).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_appraise_report_prompt).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_report).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_appraise_report_prompt).visibility = View.VISIBLE
        }
        // createReport runs on click even when the row is hidden on older versions, but a GONE
        // view cannot be clicked.
        findViewById<RelativeLayout>(R.id.rl_report).setOnClickListener {
            WmdaAgent.onViewClick(it)
            createReport()
        }
        findViewById<RelativeLayout>(R.id.rl_msg).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_msg).setOnClickListener {
            WmdaAgent.onViewClick(it)
            goToConversationList()
        }
        // After binding, unread totals arrive through onUnReadTotal.
        talkVM.bind(this)
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(mAppBarStateChangeListener)
        // When scrolling stops with the list unable to scroll further up, the app bar is expanded
        // again with animation. When a drag starts, the report prompt is dismissed and the
        // recommend request may fire.
        mContentListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView == null) {
                    return
                }
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (!recyclerView.canScrollVertically(-1)) {
                            findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        findViewById<FrameLayout>(R.id.fl_appraise_report_prompt).visibility = View.GONE
                        //滑到底部时加载推荐数据，只加载一次
                        if (isSlideToBottom(mContentListRecyclerView) && !isRecommend) {
                            getAppraiseDataRecommendFromNet(true)
                            // The flag is set even when getAppraiseDataRecommendFromNet returns
                            // early because the price fields are unset. initPage clears it, so
                            // each freshly built result gets exactly one attempt.
                            isRecommend = true
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView == null) {
                    return
                }
                // The cast matches the MyLinearLayoutManager installed when
                // mContentListRecyclerView is first accessed.
                val firstVisibleItemPosition = (recyclerView.layoutManager as MyLinearLayoutManager).findFirstVisibleItemPosition()
                dispatchHeadTab(firstVisibleItemPosition)
            }
        })
    }

    /**
     * A cached result for the current type, which can only come from the Intent at this point, is
     * shown at once. Otherwise a request goes out and setAppraiseDetailData builds the page when
     * the data arrives.
     */
    override fun initData() {

        if (mDataMap.get(mCurAppraiseType) == null) {
            getAppraiseDataFromNet(true)
        } else {
            showPageSuccess()
            // mDate has to be set together with initPage, because createReport reads the appraiser
            // list from it.
            mDate = mDataMap.get(mCurAppraiseType)
            initPage(mDataMap.get(mCurAppraiseType))
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered only in onDestroy, so the subscribers below also
        // receive events while the activity is stopped.
        EventBusUtils.register(this)
    }

    override fun onResume() {
        super.onResume()
        // Hides the report prompt 3000 ms after each resume. Handler() takes the main thread's
        // looper here, so the visibility change runs on the UI thread.
        Handler().postDelayed({ findViewById<FrameLayout>(R.id.fl_appraise_report_prompt).visibility = View.GONE }, 3000)
    }

    /**
     * Stamps the response with the current appraise type, caches it, scrolls back to the top and
     * rebuilds every section from this data.
     */
    override fun setAppraiseDetailData(data: GAppraiseResultResponse) {
        data.appraiseType = mCurAppraiseType
        mDataMap.put(mCurAppraiseType, data)
        mContentListRecyclerView.scrollToPosition(0)
        mDate = data
        initPage(data)
    }

    /**
     * Replaces the cached result with the recommend response and only appends recommendation rows.
     * The main sections keep the data they were bound with, but later readers of mDataMap, such as
     * big data, feedback and the bottom tab, see this response.
     */
    override fun setAppraiseDetailRecommendData(data: GAppraiseResultResponse) {
        mDataMap.put(mCurAppraiseType, data)
        initRecommendPage(data)
    }

    /**
     * Stores a big-data block in the cached result's bigDataMap under its projectId and marks the
     * block open. It then points both appraise controllers at the result, but asks the adapter to
     * redraw only the upper appraise section.
     */
    override fun setAppraiseDetailBigData(bigData: GAppraiseBigDataResponse, projectId: Int) {
        val allData = mDataMap.get(mCurAppraiseType)
        allData.bigData.isOpen = true

        allData.bigData.bigDataMap.put(projectId, bigData)
        mBuyAndSellAppraiseCtrl.data=allData
        mBuyAndSellAppraiseBottomCtrl.data=allData
        mRvCtrlAdapter.notifyItemCtrlChanged(mBuyAndSellAppraiseCtrl)
    }

    private fun initPage(data: GAppraiseResultResponse) {
        //校验数据不合法，提示请求数据失败
        if (!"100".equals(data.code)) {
            // Any code other than exactly "100", including a null code, switches to the error page
            // and leaves the current list untouched.
            showPageError(); return
        }
        // The adapter and the presenter's tab list are both reset, so that tab positions count
        // from zero again for the new result.
        mRvCtrlAdapter.clear()
        presenter.clearHeaderTabs()
        hasShiChangFenXin = false
        isRecommend = false
        // Resets the sign-up label, since a rebuilt page starts from the default text whatever it
        // showed before.
        findViewById<TextView>(R.id.tv_sign_up).setText("报名等待卖家")
        //处理底部反馈图标
        handlePageStyle()
        //处理Title
        val mod = data.initModelInfo!!
        // initModelInfo is dereferenced with !! on the line above, so a "100" response without it
        // throws after the list has already been cleared.
        handleTitle(mod)
        //start 处理购车信息
        handleBuyAndCar(data)
        //添加底部购车
        handleBuyAndCarBottom(data)
        //start 处理车价异同原因
        handleCarPriceReason(data)
        //start 处理金牌评估师 车
        handleAppraiserRecommend(data)
        //start 处理所有渠道价  and 周边市场  车
        handleAllNetAndAround(data)
        //start 处理历史和未来价格
        handleHistroyAndFutrue(data)
        //处理成交记录
        handleTransactionLog(data)
        //start 处理车源信息的销售竞价、购买竞价
        handleCarSellAndBuy(data)
        //处理 供需   车
        handleSupplyAndDemand(data)
        //处理 市场商家   车
        handleMarketBusiness(data)
        //处理市场分析
        handleMarketAnalyze(data)
        //处理在售车源
        handleAdvInfo(data)
        //处理 车商排名
        handleCarBusinessmanRank(data)
        //添加头部Tab
        handleHeadClassTab(presenter.getHeadTabList())
    }

    /**
     * Adds recommendation rows, rebuilds the tab strip and pads the end with the empty controller.
     * It never clears the list, so it depends on initPage having built the main sections first.
     */
    private fun initRecommendPage(data: GAppraiseResultResponse) {
        //校验数据不合法，提示请求数据失败
        if (!"100".equals(data.code)) {
            // A failed recommend response switches the whole page to the error state, even though
            // the main sections were already shown.
            showPageError(); return
        }
        //处理同价或相关车
        handleRecommendSamePropertyCar(data)
        //添加头部Tab
        handleHeadClassTab(presenter.getHeadTabList())
        //底部为空的控制器
        handleEmpty()
        // Looks at the footer entries of whatever result mDataMap holds at this point, which is
        // the recommend response stored just before.
        handleBottomTab()
    }

    private fun handleHistroyAndFutrue(data: GAppraiseResultResponse) {
        // Either half is enough. For example, history keys without values combined with a forecast
        // that has both timeValue and timeText still adds the section, while two incomplete halves
        // add nothing.
        val hasHistory = data.hisPriceData != null && data.hisPriceData!!.hisPriceKeyList != null && data.hisPriceData!!.hisPriceValueList != null
        val hasFutrue = data.futurePriceData != null && data.futurePriceData!!.timeValue != null && data.futurePriceData!!.timeText != null
        if (hasHistory || hasFutrue) {
            mHistroyAndFutrueCtrl.data = data
            mRvCtrlAdapter.addItem(mHistroyAndFutrueCtrl)
            hasHistroyAndFutrue = true
            // hasShiChangFenXin makes sure only the first section that qualifies adds the "市场分析"
            // tab, at its own position. The flag is reset at the start of initPage.
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    /**
     * Removes the previous tab view and inflates a new one each time, so calls after both initPage
     * and initRecommendPage leave exactly one strip in the frame.
     */
    private fun handleHeadClassTab(list: ArrayList<AppraiseResultModel>) {
        findViewById<FrameLayout>(R.id.fl_appraise_header_class_tab).removeAllViews()
        mHeaderTabsCtrl.data = list
        findViewById<FrameLayout>(R.id.fl_appraise_header_class_tab).addView(mHeaderTabsCtrl.createView(findViewById<FrameLayout>(R.id.fl_appraise_header_class_tab)))
        mHeaderTabsCtrl.bindView()
    }

    private fun handleTransactionLog(data: GAppraiseResultResponse) {
        // Adds the section whenever tradingRecord exists; what it contains is not checked here.
        if (data.tradingRecord != null) {
            mTransactionLogCtrl.data = data
            mRvCtrlAdapter.addItem(mTransactionLogCtrl)
            hasTransactionLog = true
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    private fun handleAdvInfo(data: GAppraiseResultResponse) {
        // Unlike the market sections, this one always adds its own "在售车源" tab when present,
        // regardless of hasShiChangFenXin.
        if (data.advInfo != null) {
            mAdvInfoCtrl.data = data
            mRvCtrlAdapter.addItem(mAdvInfoCtrl)
            hasAdvInfo = true
            addClassHead("在售车源")
        }
    }

    /**
     * Registers a tab with the presenter at the adapter's current itemCount. The section handlers
     * call it after addItem, so a section appended at index 2 records 3. handleTitle calls it on
     * the empty list and records 0.
     */
    private fun addClassHead(title: String) {
        presenter.addHeadTabData(title, mRvCtrlAdapter.itemCount)
    }

    private fun handleMarketAnalyze(data: GAppraiseResultResponse) {
        // Adds the analysis section whenever modelAnaly exists and, like the other market
        // sections, may supply the shared "市场分析" tab.
        if (data.modelAnaly != null) {
            mMarketAnalyze.data = data
            mRvCtrlAdapter.addItem(mMarketAnalyze)
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    private fun handleCarConfig(vehicleConf: GAppraiseResultResponse.VehicleConf?) {
        // Only a non-empty item list adds the configuration section; a null block, a null list and
        // a zero-size list all skip it.
        if (null != vehicleConf && vehicleConf.getItems() != null && vehicleConf.getItems()!!.size != 0) {
            mCarConfigCtrl.data = vehicleConf
            mRvCtrlAdapter.addItem(mCarConfigCtrl)
        }
    }

    private fun handleCarPriceReason(data: GAppraiseResultResponse) {
        // A null reason list and an empty one both skip the section.
        if (data.reason != null && data.reason!!.isNotEmpty()) {
            mCarPriceReasonCtrl.data = data!!.reason
            mRvCtrlAdapter.addItem(mCarPriceReasonCtrl)
            hasCarPriceReason = true
            // Unlike the other market sections, this one adds the "市场分析" tab only when mCarType is
            // not TYPE_USED_CAR. For used cars, the next qualifying section supplies the tab
            // instead.
            if (mCarType != AppraiseActivity.TYPE_USED_CAR && !hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    /**
     * 处理金牌评估师
     */
    private fun handleAppraiserRecommend(data: GAppraiseResultResponse) {
        if (data.goldEstimator != null && !data.goldEstimator.isEmpty()) {
            //记录金牌评估师布局的位置
            appraiserPosition = mRvCtrlAdapter.itemCount
            mAppraiserRecommendCtrl.data = data.goldEstimator!!
            // mcityId and mseriesValue are lateinit and set in handleTitle, which initPage calls
            // before this. Running this method first would throw
            // UninitializedPropertyAccessException.
            mAppraiserRecommendCtrl.setCtrlAttr(mcityId, mseriesValue)


            mRvCtrlAdapter.addItem(mAppraiserRecommendCtrl)
            hasAppraiserRecommend = true
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    /**
     * 估车测评 ---> 推荐
     * @param data
     */
    private fun handleRecommendSamePropertyCar(data: GAppraiseResultResponse) {
        if ((null == data.sameModelRecommend || null == data.sameModelRecommend!!.data || data.sameModelRecommend!!.data.size <= 0)
                && (null == data.samePriceRecommend || null == data.samePriceRecommend!!.data || data.samePriceRecommend!!.data.size <= 0)
                && (null == data.newCarRecommend || null == data.newCarRecommend!!.data || null == data.newCarRecommend!!.data.data || data.newCarRecommend!!.data.data.size == 0)) {
        }
        // Each recommendation row is added on its own only when its data list is non-empty. The
        // two used-car rows also receive the car kind, so they can adapt to trucks.
        if (null != data.sameModelRecommend && null != data.sameModelRecommend!!.data && data.sameModelRecommend!!.data.size > 0) {
            mSameModelRecommendCtrl.data = data
            mSameModelRecommendCtrl.setCarType(mCarType)
            mRvCtrlAdapter.addItem(mSameModelRecommendCtrl)
        }



        if (null != data.samePriceRecommend && null != data.samePriceRecommend!!.data && data.samePriceRecommend!!.data.size > 0) {
            mSamePriceRecommendCtrl.data = data
            mSamePriceRecommendCtrl.setCarType(mCarType)
            mRvCtrlAdapter.addItem(mSamePriceRecommendCtrl)
        }

        // The new-car row needs the nested data.data list to be present and non-empty, one level
        // deeper than the used-car rows.
        if (null != data.newCarRecommend && null != data.newCarRecommend!!.data && null != data.newCarRecommend!!.data.data && data.newCarRecommend!!.data.data.size != 0) {
            mNewCarRecommendCtrl.data = data
            mRvCtrlAdapter.addItem(mNewCarRecommendCtrl)
        }
    }

    private fun handleCarBusinessmanRank(data: GAppraiseResultResponse) {
        // Adds the dealer ranking when the area block exists and its data list is non-empty. It
        // registers no header tab, so it shares the tab of the section before it.
        if (null != data.getRecom_carDealer_purchase_area() && !data.getRecom_carDealer_purchase_area().getData().isEmpty()) {
            mCarBusinessmanRankCtrl.data = data
            mRvCtrlAdapter.addItem(mCarBusinessmanRankCtrl)
        }
    }
    private fun handlePreserveRate(data: GAppraiseResultResponse) {
        // Adds the retention-rate section whenever bzlData exists.
        if (data.bzlData != null) {
            mPreserveRateCtrl.data = data
            mRvCtrlAdapter.addItem(mPreserveRateCtrl)
        }
    }

    private fun handleAllNetAndAround(data: GAppraiseResultResponse) {
        // Either source is enough: the all-net list needs both yearList and data, and the
        // around-market block needs both data and title.
        val hasAllNet = data.allNetPriceList != null && data.allNetPriceList!!.yearList != null && data.allNetPriceList!!.data != null
        val hasAround = data.aroundMarket != null && data.aroundMarket.data != null && data.aroundMarket.title != null
        if (hasAllNet || hasAround) {
            mAllNetAndAroundCtrl.data = data
            mRvCtrlAdapter.addItem(mAllNetAndAroundCtrl)
            hasAllNetAndAround = true
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    private fun handleBuyAndCar(data: GAppraiseResultResponse) {
        // The main appraise section needs both initModelInfo and priceResultKey. A response with
        // only one of them shows neither this section nor its bottom counterpart.
        if (data.initModelInfo != null && data.priceResultKey != null) {
            mBuyAndSellAppraiseCtrl.data = data
            mBuyAndSellAppraiseCtrl.setCarType(mCarType)
            mRvCtrlAdapter.addItem(mBuyAndSellAppraiseCtrl)
            // mShopMax, mShopMin and mShopDisp are lateinit and are set only on this branch. The
            // recommend request in getAppraiseDataRecommendFromNet reads all three, so it is skipped
            // if no response with both initModelInfo and priceResultKey has reached this point.
            mShopMax = data.priceResultKey!!.middle!!.shopMax.toString()
            mShopMin = data.priceResultKey!!.middle!!.shopMin.toString()
            mShopDisp = data.priceResultKey!!.middle!!.shopDisp.toString()
        }
    }


    private fun handleBuyAndCarBottom(data: GAppraiseResultResponse) {
        // Uses the same condition as handleBuyAndCar, so the two appraise controllers are always
        // added or skipped together.
        if (data.initModelInfo != null && data.priceResultKey != null) {
            mBuyAndSellAppraiseBottomCtrl.data = data
            mRvCtrlAdapter.addItem(mBuyAndSellAppraiseBottomCtrl)
        }
    }
    private fun getCheckPrice(carprice: GAppraiseResultResponse.NewCarprice): Boolean {
        // Returns false only when both lowestPrice and price equal the placeholder "暂无". A real
        // value in either field makes it true.
        return !("暂无" == carprice.lowestPrice && "暂无" == carprice.price)
    }

    private fun handleMarketBusiness(data: GAppraiseResultResponse) {
        // Needs allNetPrice with both limit and allNet. The controller receives only the
        // allNetPrice block, not the whole response.
        if (data.allNetPrice != null) {
            if (data.allNetPrice!!.limit != null && data.allNetPrice!!.allNet != null) {
                mMarketBusinessCtrl.data = data.allNetPrice
                mRvCtrlAdapter.addItem(mMarketBusinessCtrl)
                hasMarketBusiness = true
                if (!hasShiChangFenXin) {
                    addClassHead("市场分析")
                    hasShiChangFenXin = true
                }
            }
        }
    }

    private fun handleCarSellAndBuy(data: GAppraiseResultResponse) {
        // Added for every valid response without any check. After initPage the "市场分析" tab
        // therefore always exists, even when no earlier market section supplied it.
        mCarBuyAndSellCtrl.data = data
        mRvCtrlAdapter.addItem(mCarBuyAndSellCtrl)
        hasCarBuyAndSell = true
        if (!hasShiChangFenXin) {
            addClassHead("市场分析")
            hasShiChangFenXin = true
        }
    }

    private fun handleSupplyAndDemand(data: GAppraiseResultResponse) {
        // Requires a supply-and-demand block whose ratio, demand and supply all give non-empty
        // text.
        if (data.getmSupplyAndDemand() != null && !StringUtils.isEmpty(data.getmSupplyAndDemand().ratio) && !StringUtils.isEmpty(data.getmSupplyAndDemand().demand.toString()) && !StringUtils.isEmpty(data.getmSupplyAndDemand().supply.toString())) {
            mSupplyAndDemandCtrl.data = data
            mRvCtrlAdapter.addItem(mSupplyAndDemandCtrl)
            hasSupplyAndDemand = true
            if (!hasShiChangFenXin) {
                addClassHead("市场分析")
                hasShiChangFenXin = true
            }
        }
    }

    private fun handleBottomTab() {
        val data = mDataMap.get(mCurAppraiseType)
        // Returns when there is no cached result or its footer list is empty.
        if (data == null || data.footer == null || data.footer!!.size <= 0) {
            return
        }
        when (mCurAppraiseType) {
            AppraiseActivity.TYPE_APPRAISE_BUY -> {

            }
            AppraiseActivity.TYPE_APPRAISE_SELL -> {
            }
        }

    }

    private fun handleEmpty() {
        // Appends a blank controller as the last row, after all recommendations.
        mRvCtrlAdapter.addItem(mEmptyCtrl)
    }


    private fun handleTimeAndPrice(data: GAppraiseResultResponse) {
        // Adds the time-and-price section only when timePriceData exists.
        if (data.timePriceData != null) {
            mTimeAndPriceCtrl.data = data
            mRvCtrlAdapter.addItem(mTimeAndPriceCtrl)
        }
    }

    private fun handlePageStyle() {
        // Restores both feedback icons from the mBottomCtrl flags of the current appraise type. A
        // page rebuilt after a vote still shows the selected icon.
        when (mCurAppraiseType) {
            AppraiseActivity.TYPE_APPRAISE_BUY -> {
                findViewById<ImageView>(R.id.iv_bottom_good).setImageResource(if (mBottomCtrl.isBuyGood) R.drawable.icon_accurate_selected else R.drawable.icon_accurate)
                findViewById<ImageView>(R.id.iv_bottom_bad).setImageResource(if (mBottomCtrl.isBuyBad) R.drawable.icon_inaccurate_selected else R.drawable.icon_inaccurate)

            }
            else -> {
                findViewById<ImageView>(R.id.iv_bottom_good).setImageResource(if (mBottomCtrl.isSellGood) R.drawable.icon_accurate_selected else R.drawable.icon_accurate)
                findViewById<ImageView>(R.id.iv_bottom_bad).setImageResource(if (mBottomCtrl.isSellBad) R.drawable.icon_inaccurate_selected else R.drawable.icon_inaccurate)
            }
        }
    }

    private fun handleTitle(mod: GAppraiseResultResponse.ModeInfo) {
        // Fills the collapsing header from the model info and records the "价格分析" tab at position
        // 0, since the list is empty at this point. It also stores the city and series for the
        // appraiser section, then captures the header.
        findViewById<ImageView>(R.id.iv_car).visibility = View.VISIBLE
        addClassHead("价格分析")
        GlideUtils.loadImage(this@AppraiseActivity, mod.brandPic, findViewById<ImageView>(R.id.iv_car),
                GlideUtils.GlideEnum.TopBigImage)
        findViewById<TextView>(R.id.tv_car_text).text = mod.pinpaiTextHead
        findViewById<TextView>(R.id.tv_appraise_title).text = mod.pinpaiTextHead
        mcityId = mod.cityId
        mseriesValue = mod.seriesValue
        // Joins city, registration time and mileage with " · ". For example, the values A, B and C
        // give "A · B · C".
        val truckDesc = mod.cityName + " · " + mod.regTime + " · " + mod.miles

        findViewById<TextView>(R.id.tv_car_appraise_desc).text = mod.pinpaiTextTail
        // A tail text longer than 25 characters switches to the small config row. For example, 30
        // characters shows the small row and hides the large one. The URL check below can still
        // hide both.
        if (mod.pinpaiTextTail.length > 25) {
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config_small).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config_small).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_truck_appraise_desc).text = truckDesc
        //配置为空时隐藏
        if (StringUtils.isEmpty(mod.moreparamText) || StringUtils.isEmpty(mod.moreparamURL)) {
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config_small).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_car_appraise_config).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_car_appraise_config).text = mod.moreparamText
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config).setOnClickListener {
                WmdaAgent.onViewClick(it)
                BaseWebActivity.intentTo(mod.moreparamURL, mod.moreparamText, this)
            }
            findViewById<RelativeLayout>(R.id.rl_car_appraise_config_small).setOnClickListener {
                WmdaAgent.onViewClick(it)
                BaseWebActivity.intentTo(mod.moreparamURL, mod.moreparamText, this)
            }
        }
        //新车价格
        if (!TextUtils.isEmpty(mod.newprice)) {
            // With newprice "12.5" and lowestPrice "10.8" the text reads "新车指导价：12.5万 ·
            // 新车最低价：10.8万 ". With no newprice, the text already in the view is left unchanged.
            var priceText = "新车指导价：${mod.newprice}万"
            if (!TextUtils.isEmpty(mod.lowestPrice)) {
                priceText += " · 新车最低价：${mod.lowestPrice}万 "
            }
            findViewById<TextView>(R.id.tv_appraise_head_new_price).text = priceText
        }
        // Captures only the first time. Later results keep the header picture taken here, even if
        // they change the header text.
        getHeadBitmap()
    }



    /**
     * 改变tab状态
     * @param isBuy    true = 购车页
     */
    private fun changeTabStatus(v: TextView, view: View, isBuy: Boolean) {
        // The selected tab gets opaque white text and shows its indicator. Otherwise the text is
        // translucent white and the indicator turns INVISIBLE, so it still takes up its space.
        v.setTextColor(Color.parseColor(if (isBuy) "#ffffff" else "#90ffffff"))
        view.visibility = if (isBuy) View.VISIBLE else View.INVISIBLE
    }

    private fun goWeb(url: String?) {
        // Opens the URL in the web activity with no title.
        BaseWebActivity.intentTo(url, null, this)
    }

    private fun onPageErrorClick() {
        // The error page retries the full request, with connection toasts enabled.
        getAppraiseDataFromNet(true)
    }

    /**
     * 从网络获取数据
     */
    private fun getAppraiseDataFromNet(isConnectToast: Boolean) {
        // Used cars send the current appraise type. Any other car kind, including -1 when the
        // extra was missing, sends the fixed type 3 instead.
        if (mCarType == AppraiseActivity.TYPE_USED_CAR) {
            presenter.getAppraiseDetail(isConnectToast, mCurAppraiseType, mModelValue, mRegTime, mMiles, mCityId, mCarType)
        } else {
            presenter.getAppraiseDetail(isConnectToast, 3, mModelValue, mRegTime, mMiles, mCityId, mCarType)
        }
    }

    /**
     * 从网络获取数据  推荐
     */
    private fun getAppraiseDataRecommendFromNet(isConnectToast: Boolean) {
        if (!::mShopMax.isInitialized) {
            return
        }
        // The three price strings come from the main appraise section handled by handleBuyAndCar.
        presenter.getAppraiseRecommendDetail(isConnectToast, mModelValue, mRegTime, mMiles, mCityId, mShopMax, mShopMin, mShopDisp)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appraise
    }

    private fun getAppraiseBigDataFromNet(key: String, projectId: Int) {
        // The projectId becomes the key in bigDataMap when setAppraiseDetailBigData receives the
        // reply.
        presenter.getAppraiseDetailBigData(key, projectId)
    }

    private fun feedBackHttp(type: Int) {
        // Sends feedback only when the cached result has a priceResultKey, and uses its evalId.
        val data = mDataMap.get(mCurAppraiseType)
        if (data.priceResultKey != null) {
            presenter.evalResultFeedBack(mDataMap.get(mCurAppraiseType).priceResultKey!!.evalId, type)
        }
    }

    private fun checkPermissionDoShareCut() {
        // Uses request code 2. shareCut runs only when every result equals 0, which is
        // PackageManager.PERMISSION_GRANTED. Note that all() on an empty array is also true.
        PermissionUtils.getInstance().requestPermission(this@AppraiseActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2, object : PermissionUtils.PermissionCallBack {
            override fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray?) {
                if (grantResults != null && grantResults.all { it == 0 }) shareCut()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result, so the callback registered in checkPermissionDoShareCut is
        // called.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 分享截图
     */
    internal fun shareCut() {
        // Binds the appraise controller again when it is not the first visible item, so
        // getDrawBitmap below draws from freshly bound content.
        if ((mContentListRecyclerView.layoutManager as MyLinearLayoutManager).findFirstVisibleItemPosition() != 0) {
            mBuyAndSellAppraiseCtrl.bindView()
        }
        val shareBitmapUtils = ShareBitmapUtils()
        getHeadBitmap()
        // Without a header capture there is nothing to build on, so the share stops silently.
        if (null == mBitmapFromView) {
            return
        }
        // The QR image is placed in test_layout's ImageView so that the layout, rendered to a
        // bitmap, becomes the footer of the shared image.
        val dimenCodeBitmap = shareBitmapUtils.createTwoDCode("https://share.example/hmbird_router/carprice_share")
        mContentListRecyclerView.isDrawingCacheEnabled = true
        //获得截图
        val bottomBitmap = shareBitmapUtils.getBitmapFromView(findViewById<FrameLayout>(R.id.tab_appraise_layout))
        // Pieces go in this order: header capture, the tab area joined with a white color, then
        // the appraise drawing sized to the header width when one is returned.
        var shareBitmap = shareBitmapUtils.collapseBitmapColor(mBitmapFromView, bottomBitmap, resources.getColor(R.color.white))
        val toBuyBitmap = mBuyAndSellAppraiseCtrl.getDrawBitmap(mBitmapFromView!!.width)
        if (null != toBuyBitmap) {
            shareBitmap = shareBitmapUtils.collapseBitmap(shareBitmap, toBuyBitmap)
        }
        val testLayout = findViewById<LinearLayout>(R.id.test_layout)
        val view = testLayout.findViewById<ImageView>(R.id.dimen_code_iv)
        view.setImageBitmap(dimenCodeBitmap)
        // The footer is rendered at the list's width and test_layout's measured height, then
        // joined with 10dp of padding, converted to pixels, and saved as "appshare.jpg".
        val qrCodeBitmap = shareBitmapUtils.collapseBitmapPadding(shareBitmap, shareBitmapUtils.getBitmapFromView(testLayout, mContentListRecyclerView.width, testLayout.measuredHeight), DisplayUtil.dip2px(this, 10f))
        val bitmapFile = shareBitmapUtils.saveBitmap(qrCodeBitmap, "appshare.jpg")

        mShareDialog.initShareParams(ShareDialog.SHARE_TYPE.CONTENT, bitmapFile)
        mShareDialog.show()
    }

    /**
     * Renders every adapter item off screen at the list width with unbounded height, and stacks
     * their drawing caches from the top. The result is as tall as the summed heights; items of
     * 300, 500 and 200 px give 1000 px.
     */
    private fun shotAllRecyclerView(recyclerView: RecyclerView): Bitmap? {
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        var size = 0
        val itemCount = adapter!!.getItemCount()
        var rbitmap: Bitmap? = null
        val paint = Paint()
        // maxMemory is in bytes, so dividing by 1024 and then by 8 gives, for a 268435456-byte
        // heap, 262144 and then a cache limit of 32768.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // 使用缓存
        val cacheSize = maxMemory / 8
        val bitmapCache = LruCache<String, Bitmap>(cacheSize)
        for (i in 0 until itemCount) {
            val type = adapter.getItemViewType(i)
            val holder = adapter.createViewHolder(recyclerView, type)
            adapter.onBindViewHolder(holder, i)
            // An EXACTLY width with an UNSPECIFIED height lets each item take its full natural
            // height instead of being clipped to the screen.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            holder.itemView.isDrawingCacheEnabled = true
            holder.itemView.buildDrawingCache()
            val drawingCache = holder.itemView.drawingCache
            // An item without a drawing cache still adds to the total height, but nothing is drawn
            // for it, so the remaining items move up and leave blank space at the bottom.
            if (drawingCache != null) {
                bitmapCache.put(i.toString(), drawingCache)
            }
            size += holder.itemView.measuredHeight
        }

        // 创建对应大小的bitmap
        rbitmap = Bitmap.createBitmap(recyclerView.measuredWidth, size, Bitmap.Config.ARGB_8888)
        // The canvas draws straight into rbitmap, which is returned once every cached item has
        // been placed.
        val canvas = Canvas(rbitmap)
        val backgroundDrawable = recyclerView.background
        var iHeight = 0
        var i = 0
        while (i < itemCount) {
            // Each cached item is drawn at the running height, which then grows by that item's
            // bitmap height.
            if (!TextUtils.isEmpty(i.toString()) && bitmapCache.get(i.toString()) != null) {
                val cacheBitmap = bitmapCache.get(i.toString())
                canvas.drawBitmap(cacheBitmap, 0f, iHeight.toFloat(), paint)
                iHeight += cacheBitmap?.height ?: 0
            }
            i++
        }
        return rbitmap
    }

    /**
     * 截金牌评估师之前的
     */
    private fun shotSpliceRecyclerViewOne(recyclerView: RecyclerView): Bitmap? {
        // Works like shotAllRecyclerView, but only over positions before the appraiser controller,
        // which is everything above that section.
        var size = 0
        val itemCount = mRvCtrlAdapter.getItemPosition(mAppraiserRecommendCtrl)
        var rbitmap: Bitmap? = null
        val paint = Paint()
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // 使用缓存
        val cacheSize = maxMemory / 8
        val bitmapCache = LruCache<String, Bitmap>(cacheSize)
        for (i in 0 until  mRvCtrlAdapter.getItemPosition(mAppraiserRecommendCtrl)) {
            val type =  mRvCtrlAdapter.getItemViewType(i)
            val holder = mRvCtrlAdapter.createViewHolder(recyclerView, type)
            mRvCtrlAdapter.onBindViewHolder(holder, i)
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            holder.itemView.isDrawingCacheEnabled = true
            holder.itemView.buildDrawingCache()
            val drawingCache = holder.itemView.drawingCache
            if (drawingCache != null) {
                bitmapCache.put(i.toString(), drawingCache)
            }
            size += holder.itemView.measuredHeight
        }

        // 创建对应大小的bitmap
        rbitmap = Bitmap.createBitmap(recyclerView.measuredWidth, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rbitmap)
        var iHeight = 0
        var i = 0
        val itemCount2 = mRvCtrlAdapter.getItemPosition(mAppraiserRecommendCtrl)
        while (i < itemCount2) {
            val cacheBitmap = bitmapCache.get(i.toString())
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0f, iHeight.toFloat(), paint)
                iHeight += cacheBitmap.height
            }
            i++
        }
        return rbitmap
    }

    /**
     * 截金牌评估师之后的
     */
    private fun shotSpliceRecyclerViewTwo(recyclerView: RecyclerView): Bitmap? {
        // Renders the positions after the appraiser controller up to the end. Together with
        // shotSpliceRecyclerViewOne it covers every position except the appraiser section itself,
        // so that section is left out of the report.
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        var size = 0
        val itemCount = adapter!!.getItemCount()
        var rbitmap: Bitmap? = null
        val paint = Paint()
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // 使用缓存
        val cacheSize = maxMemory / 8
        val bitmapCache = LruCache<String, Bitmap>(cacheSize)
        // Starts one past the appraiser controller's position, so that section's own item is
        // skipped.
        var i = mRvCtrlAdapter.getItemPosition(mAppraiserRecommendCtrl) + 1
        while (i < itemCount) {
            val type = adapter.getItemViewType(i)
            val holder = adapter.createViewHolder(recyclerView, type)
            adapter.onBindViewHolder(holder, i)
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            holder.itemView.isDrawingCacheEnabled = true
            holder.itemView.buildDrawingCache()
            val drawingCache = holder.itemView.drawingCache
            if (drawingCache != null) {
                bitmapCache.put(i.toString(), drawingCache)
            }
            size += holder.itemView.measuredHeight
            i++
        }

        // 创建对应大小的bitmap
        rbitmap = Bitmap.createBitmap(recyclerView.measuredWidth, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(rbitmap)
        var iHeight = 0
        i = mRvCtrlAdapter.getItemPosition(mAppraiserRecommendCtrl) + 1
        while (i < itemCount) {
            val cacheBitmap = bitmapCache.get(i.toString())
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0f, iHeight.toFloat(), paint)
                iHeight += cacheBitmap.height
            }
            i++
        }
        return rbitmap
    }


    /**
     * 创建报告图片并保存到相册
     */
    private fun createReport() {
        // Builds the report from the header capture and the rendered list, saves it with a
        // time-prefixed name and asks the media scanner to index it. As in shareCut, the appraise
        // section is bound again first when it is off the top.
        if ((mContentListRecyclerView.layoutManager as MyLinearLayoutManager).findFirstVisibleItemPosition() != 0) {
            mBuyAndSellAppraiseCtrl.bindView()
        }

        val shareBitmapUtils = ShareBitmapUtils()
        getHeadBitmap()
        if (null == mBitmapFromView) {
            return
        }
        mContentListRecyclerView.isDrawingCacheEnabled = true
        var rbitmap: Bitmap? = null
        var bitmap: Bitmap? = null
        bitmap = mBitmapFromView
        //当有了金牌估车师
        if (mDate?.goldEstimator != null && !mDate!!.goldEstimator!!.isEmpty()) {
            // With appraisers present, the list is joined in two parts around the appraiser
            // section: header, then the upper part, then the lower part.
            rbitmap = shareBitmapUtils.collapseBitmap(bitmap, shotSpliceRecyclerViewOne(findViewById(R.id.rv_content_layout)))
            rbitmap = shareBitmapUtils.collapseBitmap(rbitmap, shotSpliceRecyclerViewTwo(findViewById(R.id.rv_content_layout)))
        } else {
            rbitmap = shareBitmapUtils.collapseBitmap(bitmap, shotAllRecyclerView(findViewById(R.id.rv_content_layout)))
        }

        val uri = shareBitmapUtils.getBitmapUri(rbitmap, TimeUtils.getformatTime() + "appreport.jpg")
        // The scan-file broadcast makes the saved image show up in the gallery, which is what the
        // toast that follows reports.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        ToastUtils.showToast(this, "已保存到相册")
    }

    /**
     * Captures rl_appraise_header once and keeps the result in mBitmapFromView. The toolbar is
     * hidden only during the capture so that it stays out of the image.
     */
    private fun getHeadBitmap(): Bitmap? {
        //如果已经有截图图片则不重新截
        if (null == mBitmapFromView) {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            val shareBitmapUtils = ShareBitmapUtils()
            findViewById<CollapsingToolbarLayout>(R.id.ctl_appraise).isDrawingCacheEnabled = true
            mBitmapFromView = shareBitmapUtils.getBitmapFromView(findViewById<RelativeLayout>(R.id.rl_appraise_header))
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        }
        return mBitmapFromView
    }

    /**
     * When not logged in, starts login with the feedback type as its code, and the LogRegEvent
     * subscriber calls feedBack again after login. When logged in, each appraise type accepts one
     * vote; on a buy page, a good vote followed by a bad one only shows the already-sent toast.
     */
    private fun feedBack(type: Int){
        val isLogin = User.isLogin()
        if (!isLogin) {
            LoginUtil.getInstance(application).login(type)
            return
        }
        // Buy pages use the buy flags, and every other appraise value, sell included, uses the
        // sell flags.
        when (mCurAppraiseType) {
            AppraiseActivity.TYPE_APPRAISE_BUY -> {
                when (type) {
                    AppraiseActivity.TYPE_FEEDBACK_GOOD -> {
                        if (!mBottomCtrl.isBuyGood && !mBottomCtrl.isBuyBad) {
                            mBottomCtrl.isBuyGood = true
                            feedBackHttp(type)
                        } else {
                            ToastUtils.showToast(this, resources.getString(R.string.feedbacked_toast))
                        }
                    }
                    AppraiseActivity.TYPE_FEEDBACK_BAD -> {
                        if (!mBottomCtrl.isBuyBad && !mBottomCtrl.isBuyGood) {
                            mBottomCtrl.isBuyBad = true
                            feedBackHttp(type)
                        } else {
                            ToastUtils.showToast(this, resources.getString(R.string.feedbacked_toast))
                        }
                    }
                }
            }
            else -> {
                when (type) {
                    AppraiseActivity.TYPE_FEEDBACK_GOOD -> {
                        if (!mBottomCtrl.isSellGood && !mBottomCtrl.isSellBad) {
                            mBottomCtrl.isSellGood = true
                            feedBackHttp(type)
                        } else {
                            ToastUtils.showToast(this, resources.getString(R.string.feedbacked_toast))
                        }
                    }
                    AppraiseActivity.TYPE_FEEDBACK_BAD -> {
                        if (!mBottomCtrl.isSellBad && !mBottomCtrl.isSellGood) {
                            mBottomCtrl.isSellBad = true
                            feedBackHttp(type)
                        } else {
                            ToastUtils.showToast(this, resources.getString(R.string.feedbacked_toast))
                        }
                    }
                }
            }
        }
    }

    /**
     * 底部的Tab点击了
     * @param index
     */
    private fun bottomClick(index: Int) {
        // Copies the cached model's city list name and city id into the chosen footer entry's
        // param before the jump.
        mDataMap.get(mCurAppraiseType)!!.footer!![index].data!!.param!!.cityName = mDataMap.get(mCurAppraiseType).initModelInfo!!.cityListName
        mDataMap.get(mCurAppraiseType)!!.footer!![index].data!!.param!!.cityID = mDataMap.get(mCurAppraiseType).initModelInfo!!.cityId
        // Entries whose isLogin is "1" pass true to the jump. On a sell page they also need a
        // logged-in user, and login is started with code 15 otherwise.
        if (mDataMap.get(mCurAppraiseType).footer!![index].isLogin.equals("1")) {
            if (mCurAppraiseType == AppraiseActivity.TYPE_APPRAISE_SELL) {
                val isLogin = User.isLogin()
                if (!isLogin) {
                    LoginUtil.getInstance(application).login(15)
                    return
                } else {
                    JumpUtils.jumpToNativeApprise(
                            mDataMap.get(mCurAppraiseType).footer!![index].data!!,
                            this, true)
                }
            } else {
                JumpUtils.jumpToNativeApprise(
                        mDataMap.get(mCurAppraiseType).footer!![index].data!!,
                        this, true)
            }
        } else {
            JumpUtils.jumpToNativeApprise(
                    mDataMap.get(
                            mCurAppraiseType).footer!![index].data!!, this, false)
        }
    }

    /**
     * 反馈成功之后显示
     * @param type  TYPE_FEEDBACK_GOOD-    正确
     */
    override fun onFeedBackSuccess(type: Int) {
        // Shows a centered custom toast with a large icon and marks the matching bottom icon. A
        // type other than good or bad shows the toast with no image set.
        val toast = Toast(this)
        val view = View.inflate(this, R.layout.view_toast_bottom_good_or_bad, null)
        val mIvToastImg = view.findViewById<ImageView>(R.id.iv_toast_img)
        if (type == TYPE_FEEDBACK_GOOD) {
            findViewById<ImageView>(R.id.iv_bottom_good).setImageResource(R.drawable.icon_accurate_selected)
            mIvToastImg.setImageResource(R.drawable.icon_accurate_selected_big)
        } else if (type == TYPE_FEEDBACK_BAD) {
            findViewById<ImageView>(R.id.iv_bottom_bad).setImageResource(R.drawable.icon_inaccurate_selected)
            mIvToastImg.setImageResource(R.drawable.icon_inaccurate_selected_big)
        }

        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    override fun showPageLoading() {
        findViewById<PageStateLayout>(R.id.layout_page).setPage(PageStateLayout.PageState.STATE_LOADING)
    }

    override fun showPageError() {
        findViewById<PageStateLayout>(R.id.layout_page).setPage(PageStateLayout.PageState.STATE_ERROR)
    }

    override fun showPageSuccess() {
        findViewById<PageStateLayout>(R.id.layout_page).setPage(PageStateLayout.PageState.STATE_SUCCEED)
    }

    override fun showPageRecommendSuccess() {
        // Removes the loading row that showPageRecommendLoading appended at the end of the list.
        mRvCtrlAdapter.removeItem(mLoadingCtrl)
    }

    override fun showPageRecommendLoading() {
        mRvCtrlAdapter.addItem(mLoadingCtrl)
    }

    override fun showPageRecommendError() {
        // A failed recommend request switches the whole page to the error state, not just the
        // loading row.
        findViewById<PageStateLayout>(R.id.layout_page).setPage(PageStateLayout.PageState.STATE_ERROR)
    }


    override fun showDialogLoading() {
        mLoadingDialog.show()
    }

    override fun dismissDialogLoading() {
        mLoadingDialog.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent.AppriseCallEvent) {
        // Removes dashes from the number, for example "12-34-56" becomes "123456", and opens the
        // dialer. ACTION_DIAL only pre-fills the number, so no call permission is needed.
        val mEstimatorModel = event.mEstimatorModel

        var tel: String = mEstimatorModel.telNum
        if (mEstimatorModel.telNum.contains("-")) {
            tel = mEstimatorModel.telNum.replace("-", "")
        }
        val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:$tel"))
        startActivity(intent)
        // Reports the call through the presenter, with series, user and source converted to
        // strings.
        presenter.goldCall(mEstimatorModel.seriesValue.toString(), mEstimatorModel.userId.toString(), mEstimatorModel.dataFrom.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any>) {
        // A logout clears the unread badge by reporting a count of 0.
        if (event.code == BaseEvent.LOGOUT) {
            onUnReadTotal(0)
        }
    }

    /**
     * 登陆成功后通知
     * @param event
     */
    @Subscribe(threadMode  = ThreadMode.MAIN)
    fun onEvent(event: LogRegEvent) {
        // fromeCode is the feedback type that feedBack passed to login.
        when (event.fromeCode) {
            // Only the two feedback codes are replayed. Other login codes, such as the 15 used by
            // bottomClick, are ignored here.
            TYPE_FEEDBACK_GOOD -> {
                feedBack(TYPE_FEEDBACK_GOOD)
            }
            TYPE_FEEDBACK_BAD -> {
                feedBack(TYPE_FEEDBACK_BAD)
            }
        }
    }

    fun getCarCost() {
        // Used cars query the /appapi path and every other car kind the /huochec path, both with
        // the same model value.
        var path: String = "/appapi/estVehicleCostInfo"
        if (mCarType != AppraiseActivity.TYPE_USED_CAR) {
            path = "/huochec/estVehicleCostInfo"
        }
        presenter.getCarCost(path, mModelValue)
    }

    override fun showCarCostDialog(data: CarCostResponse) {
        // Opens the forecast cost dialog only when the response carries data.
        if (data.data != null) {
            mForecastPriceTrendCtrl.showDialog(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the event bus, unbinds the chat model and runs the leak cleanup,
        // pairing with the registration in onStart and the binding in initView.
        EventBusUtils.unregister(this)
        talkVM?.unbind(this)
        FixMemLeak.fixLeak(this)
    }


    /**
     * The vote flags exist only in memory and are lost when the activity is recreated.
     */
    inner class FootCtrl {
        /**
         * 购车，里头又分购车报好和购车报坏
         */
        internal var isBuyGood: Boolean = false
        internal var isBuyBad: Boolean = false
        /**
         * 售车，里头又分售车报好和售车报坏
         */
        internal var isSellGood: Boolean = false
        internal var isSellBad: Boolean = false

    }

    /**
     * The appraise types key mDataMap and are passed to the presenter. The feedback types are also
     * used as login request codes, linking feedBack to the LogRegEvent subscriber.
     */
    companion object {

        const val TYPE_APPRAISE_SELL = 0//售车报价
        const val TYPE_APPRAISE_BUY = 1//购车报价
        /**正确/错误*/
        const val TYPE_FEEDBACK_GOOD = 1
        const val TYPE_FEEDBACK_BAD = 2
        /**车*/
        const val TYPE_USED_CAR = 0
        /**货车*/
        const val TYPE_USED_TRUCK = 1
    }

}
