/*
 * Shows one of three lists, chosen by the integer "type" intent extra: surrounding-market
 * rankings, transaction records or dealer purchasing. init reads the extras, sets up the
 * page-state layout with its empty and retry views, and picks the bar title. initData then asks
 * the presenter for the matching list. The presenter answers through setData, setReferenceData or
 * setRecomCarData. Each of these wraps every response row in a Ctrl, builds its view against the
 * shared RecyclerView and passes the batch to updataUI, which shows either the content or the
 * empty page.
 */
package com.dortefen.guchejia.kt.act

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.MyLinearLayoutManager
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.kt.act.base.BaseMvpActivity
import com.dortefen.guchejia.kt.contract.ItemListContract
import com.dortefen.guchejia.kt.ctlr.AroundMarketInfoItemListCtrl
import com.dortefen.guchejia.kt.ctlr.CarBusinessmanRankItemCtrl
import com.dortefen.guchejia.kt.ctlr.TransactionLogCtrl
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.ctlr.base.CtrlRVAdapter
import com.dortefen.guchejia.kt.presenter.ItemListPresent
import com.dortefen.guchejia.kt.widget.PageStateLayout
import com.dortefen.guchejia.net.Response.ItemListResponse
import com.dortefen.guchejia.net.Response.RecomCarResponse
import com.dortefen.guchejia.net.Response.ReferenceCarResponse

class ItemListActivity : BaseMvpActivity<ItemListContract.IPresenter>(), ItemListContract.IView {

    /**
     * Holds the Ctrl items. updataUI replaces them as a whole batch, never item by item.
     */
    private val mRvCtrlAdapter by lazy {  CtrlRVAdapter(this) }
    /**
     * Lazy, so the lookup and setup run on first use. In the shown code that use comes inside the
     * presenter callbacks, after init has installed the content layout. Setting the item animator
     * to null turns off change animations.
     */
    private val mRecyclerView  by lazy {
        findViewById<RecyclerView>(R.id.rv_list_view).apply {
            setItemViewCacheSize(4)
            layoutManager = MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = mRvCtrlAdapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Created on the first showDialogLoading call and reused after that.
     */
    var loading:LoadingDialog?=null

    lateinit var mPageStateLayout:PageStateLayout

    /**
     * These values are matched against type in init and initData to choose the title and the
     * request.
     */
    companion object {
        const val TYPE_AROUND = 0
        const val TYPE_REFERENCE = 1
        const val TYPE_RECOM_CAR = 2
    }
    var cityId = ""
    var modelValue = ""
    var pageType:String? = ""
    var appraiseType: String? = ""
    var cityName:String? = ""
    /**
     * Holds -1 until init reads the intent, so initData requests nothing before then.
     */
    var type:Int =-1

    override fun registerPresenter(): Class<ItemListPresent> {
        return ItemListPresent::class.java
    }

    override fun init(bundle: Bundle?) {
        cityId = intent.getStringExtra("cityId")
        modelValue = intent.getStringExtra("modelValue")
        pageType = intent.getStringExtra("pageType")
        appraiseType = intent.getStringExtra("appraiseType")
        cityName = intent.getStringExtra("cityName")
        // A missing "type" extra yields 0, which selects TYPE_AROUND.
        type = intent.getIntExtra("type",0)

        mPageStateLayout = findViewById<View>(R.id.state_layout_item_list) as PageStateLayout
        mPageStateLayout.apply {
            setContentView(R.layout.layout_item_list)
            // The empty page's text view reads "返回" and closes the screen, so an empty list leads
            // the user back.
            setEmptyView(View.inflate(this@ItemListActivity, R.layout.layout_gold_empty, null).apply {
                (findViewById<View>(R.id.tv_empty) as TextView).text = "返回"
                findViewById<TextView>(R.id.tv_empty).setOnClickListener {
                    finish()
                }
            })
            // Retry: switches back to the loading page and repeats the same request through
            // initData.
            setOnPageErrorClickListener {
                mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING)
                initData()
            }
        }

        findViewById<ImageView>(R.id.iv_bar_back).setOnClickListener {
            finish()
        }

        when(type){
            TYPE_AROUND ->{
                // Only the exact value "cvr" gives the supply-demand title. Any other value,
                // including null, gives the average-price title.
                findViewById<TextView>(R.id.tv_bar_title).text =  if (pageType=="cvr"){
                    "周边供需比排行榜"
                }else{
                    "周边均价排行榜"
                }
            }
            TYPE_REFERENCE ->{
                findViewById<TextView>(R.id.tv_bar_title).text = "成交记录"
            }
            TYPE_RECOM_CAR ->{
                findViewById<TextView>(R.id.tv_bar_title).text = "车商采购"
            }
        }
    }

    override fun initData() {
        // Only these three type values trigger a request. Any other value of 0 or more shows the
        // loading page but sends nothing.
        if(type>=0){
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_LOADING)
            when(type){
                TYPE_AROUND ->{
                    presenter.getListData(cityId,modelValue,pageType!!)
                }
                TYPE_REFERENCE ->{
                    presenter.getReferenceCar(cityId,modelValue)
                }
                TYPE_RECOM_CAR ->{
                    presenter.getRecomCarDealerList(cityId,modelValue)
                }
            }
        }
    }

    override fun setData(data: ItemListResponse) {
        val ctrlDataLists = ArrayList<Ctrl<*>>()
        // A null result or data list, or an empty one, leaves ctrlDataLists empty, which updataUI
        // turns into the empty page.
        if(data.result?.data != null && data.result.data.size>0){
            for (aroundMarketDatelistBean in data.result.data) {
                val aroundMarketInfoItemListCtrl =
                    AroundMarketInfoItemListCtrl(this@ItemListActivity, appraiseType!!,cityId,modelValue)
                aroundMarketInfoItemListCtrl.setData(aroundMarketDatelistBean)
                // The same action parameter from the response is attached to every row.
                aroundMarketInfoItemListCtrl.putAction(data.result.itemAction.param.toString())
                aroundMarketInfoItemListCtrl.createView(mRecyclerView)
                ctrlDataLists.add(aroundMarketInfoItemListCtrl)
            }
        }
        updataUI(ctrlDataLists)
    }

    override fun setReferenceData(data: ReferenceCarResponse) {
        val ctrlDataLists = ArrayList<Ctrl<*>>()
        if(data.result?.data != null && data.result.data.size>0){
            for (referenceCarData in data.result.data) {
                val transactionLogItemCtrl = TransactionLogCtrl.TransactionLogItemCtrl(this@ItemListActivity)
                transactionLogItemCtrl.setData(referenceCarData)
                transactionLogItemCtrl.createView(mRecyclerView)
                ctrlDataLists.add(transactionLogItemCtrl)
            }
        }
        updataUI(ctrlDataLists)

    }

    override fun setRecomCarData(data: RecomCarResponse) {
        val ctrlDataLists = ArrayList<Ctrl<*>>()
        if(data.result?.data != null && data.result.data.size>0){
            // The header is only made visible when there are rows. For example, cityName "A" with
            // 3 dealers gives the text "A3家".
            findViewById<FrameLayout>(R.id.fl_recom_car_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_recom_car_title).text = "${cityName}${data.result.data.size}家"
            for (carDealerModel in data.result.data) {
                val carBusinessmanRankItemCtrl = CarBusinessmanRankItemCtrl(this@ItemListActivity)
                carBusinessmanRankItemCtrl.createView(mRecyclerView)
                carBusinessmanRankItemCtrl.setData(carDealerModel)
                ctrlDataLists.add(carBusinessmanRankItemCtrl)
            }
        }
        updataUI(ctrlDataLists)
    }

    /**
     * When the batch is non-empty, the adapter is cleared before the new items are added, so
     * repeated loads replace the list instead of appending to it. When the batch is empty, only
     * the page state changes and the adapter keeps its old items.
     */
    private fun updataUI(ctrlDataLists: ArrayList<Ctrl<*>>) {
        if(ctrlDataLists.isNotEmpty()){
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_SUCCEED)
            mRvCtrlAdapter.clear()
            mRvCtrlAdapter.addItemList(ctrlDataLists)
        }else{
            mPageStateLayout.setPage(PageStateLayout.PageState.STATE_EMPTY)
        }
    }

    override fun showDialogLoading() {
        if (loading == null) {
            loading = LoadingDialog(this)
        }
        loading?.show()
    }

    /**
     * Does nothing if showDialogLoading was never called.
     */
    override fun dismissDialogLoading() {
        if (loading != null) {
            loading?.dismiss()
        }
    }

    override fun showPageError() {
        mPageStateLayout.setPage(PageStateLayout.PageState.STATE_ERROR)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_item_list
    }
}
