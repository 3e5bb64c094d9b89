/*
 * Shows a listing's detail page. It fetches detail JSON by id, turns each entry of the info array
 * into a controller, and hands those controllers to a recycler adapter. It also fades the title
 * bar in as the header scrolls away, and handles the back, call, share and recommendation clicks.
 * init reads the "id" extra, and initView binds the views and then calls doRequest, so init must
 * run before initView or the request sees no id. The response stored by a successful request is
 * read later by the share button, and dCtrls is both built by dispatch and used as the adapter's
 * data list.
 */
package com.dortefen.guchejia.cydera

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.common.gmacs.utils.ToastUtil
import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter
import com.dortefen.guchejia.ai.tensor.utils.StringUtil
import com.dortefen.guchejia.common.activity.BaseActivity
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.dialog.ShareDialog
import com.dortefen.guchejia.kt.widget.PageStateLayout
import com.dortefen.guchejia.net.Response.CydeRaResponse
import com.dortefen.guchejia.network.http.callback.JsonCallback
import com.dortefen.guchejia.cydera.bean.ContactsBean
import com.dortefen.guchejia.cydera.bean.DetailCarDescInfoBean
import com.dortefen.guchejia.cydera.bean.DetailCarInfoBean
import com.dortefen.guchejia.cydera.bean.DetailImgAreaBean
import com.dortefen.guchejia.cydera.bean.DetailTitleAreaBean
import com.dortefen.guchejia.cydera.bean.RecommendActionContentBean
import com.dortefen.guchejia.cydera.bean.CydeRaRecommendBean
import com.dortefen.guchejia.cydera.ctrl.ControllerFactory
import com.dortefen.guchejia.cydera.ctrl.DetailImgCtrl
import com.dortefen.guchejia.cydera.ctrl.CydeRaRecommendCtrl
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.NetworkUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

import java.io.Serializable
import java.util.ArrayList
import java.util.Objects

import okhttp3.Request

class TruckCarDetailActivity : BaseActivity(), View.OnClickListener,
    CydeRaRecommendCtrl.ItemCtrlEventListener {
    /**
     * Set from the "id" intent extra in init; becomes null when that extra is absent, and
     * doRequest then sends nothing.
     */
    private var infoId: String? = ""
    private var infoLog: String? = ""
    private var baseRecyclerViewAdapter: BaseRecyclerViewAdapter<Objects>? = null
    /**
     * Controllers built from the detail response, in the order of the info array; each dispatch
     * appends to this list rather than clearing it.
     */
    private val dCtrls = ArrayList<DCtrl<*>>()
    private var mPageStateLayout: PageStateLayout? = null
    /**
     * Scroll distance in pixels (260dp) over which the title bar goes from transparent to fully
     * opaque.
     */
    private var mHeaderHeight: Float = 0.toFloat()
    private lateinit var rlTitle: LinearLayout
    private lateinit var tvTitle: TextView
    /**
     * Last successful detail response, null until one arrives; the share button reads
     * result.other.share from it.
     */
    private var response: CydeRaResponse? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Created on first access, which happens when a contacts request starts.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Below API 21 (Lollipop) the low layout variant is used; otherwise the standard one.
     */
    override fun getLayoutId(): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            R.layout.activity_detail_low
        } else {
            R.layout.activity_detail
        }
    }

    override fun initView() {
        findViewById<View>(R.id.tv_back as Int).setOnClickListener(this)
        findViewById<View>(R.id.fl_tel as Int).setOnClickListener(this)
        findViewById<View>(R.id.tv_share as Int).setOnClickListener(this)
        rlTitle = findViewById<View>(R.id.rl_select_city as Int) as LinearLayout
        tvTitle = findViewById<View>(R.id.tv_truck_detail_title as Int) as TextView
        mPageStateLayout = findViewById<View>(R.id.page_state as Int) as PageStateLayout
        // The content layout must be set into the page state layout first, because recycler_view
        // is found inside that content.
        mPageStateLayout?.setContentView(R.layout.layout_rv)
        val youCouldLikeRv =
            mPageStateLayout?.findViewById<View>(R.id.recycler_view as Int) as RecyclerView?
        youCouldLikeRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        baseRecyclerViewAdapter = BaseRecyclerViewAdapter()
        baseRecyclerViewAdapter?.bindToRecyclerView(youCouldLikeRv)
        // For example, at a density of 2.0 this gives 520 px.
        mHeaderHeight = DisplayUtil.dip2px(this, 260f).toFloat()
        youCouldLikeRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Once the header leaves the top slot, the bar is fully opaque and the title shown.
                if (firstVisibleItemPosition != 0) {
                    rlTitle.setBackgroundColor(Color.argb(255, 0x37, 0x77, 0xd6))
                    tvTitle.visibility = View.VISIBLE
                    return
                }
                // Position is 0 here, so scrollY reduces to the negative of the header's top.
                // Example: top at -130 with mHeaderHeight 520 gives progress 0.25, alpha 255*0.25
                // = 63.75, truncated to 63, and the title stays hidden because 130 is not above
                // 260.
                val firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition)
                val itemHeight = firstVisibleItem.height
                val scrollY = firstVisibleItemPosition * itemHeight - firstVisibleItem.top
                // A scroll of 1 px or less counts as resting at the top, so the bar is transparent
                // and the title hidden. Only the alpha changes across all branches; the RGB stays
                // the same.
                if (scrollY <= 1) {
                    rlTitle.setBackgroundColor(
                        Color.argb(
                            0,
                            0x37,
                            0x77,
                            0xd6
                        )
                    )
                    tvTitle.visibility = View.INVISIBLE
                } else if (scrollY.toFloat() >= mHeaderHeight) {
                    // Past the header height the bar is fully opaque and the title shown.
                    rlTitle.setBackgroundColor(Color.argb(255, 0x37, 0x77, 0xd6))
                    tvTitle.visibility = View.VISIBLE
                } else {
                    val progress = scrollY / mHeaderHeight
                    val alpha = 255 * progress
                    rlTitle.setBackgroundColor(
                        Color.argb(
                            alpha.toInt(),
                            0x37,
                            0x77,
                            0xd6
                        )
                    )
                    // The title appears only after more than half the header height has scrolled
                    // away.
                    if (scrollY > mHeaderHeight / 2) {
                        //上拉到某位置开始变化 比例可以修改
                        tvTitle.visibility = View.VISIBLE
                    } else {
                        tvTitle.visibility = View.INVISIBLE
                    }
                }
            }
        })
        // Sent last, after the adapter is bound to the recycler, so dispatched controllers have
        // somewhere to go.
        doRequest(infoId)
    }

    override fun init() {
        val intent = intent
        if (intent != null) {
            infoId = intent.getStringExtra("id")
        }
    }

    /**
     * A null id sends no request and leaves the page state unchanged. In the callback, a null
     * response, a null result or a negative status all go to onError, which shows the error state.
     * Otherwise the response is stored, its info array is dispatched, and the page is switched to
     * the success state, in that order.
     */
    private fun doRequest(id: String?) {
        if (id != null) {
            CydeRaHttp.getDetail(id, object : JsonCallback<CydeRaResponse>() {

                override fun onResponse(response: CydeRaResponse?) {
                    if (response == null) {
                        // There is no server status for a null response, so -1 is passed as the
                        // code.
                        onError(-1, Exception("网络解析异常"))
                        return
                    }
                    if (response.result == null) {
                        onError(response.status, Exception("网络解析异常"))
                        return
                    }
                    if (response.status < 0) {
                        onError(response.status, Exception("网络解析异常"))
                        return
                    }
                    this@TruckCarDetailActivity.response = response
                    dispatchDetailResponseInfo(response.result?.info)
                    mPageStateLayout?.page = PageStateLayout.PageState.STATE_SUCCEED
                }

                override fun onError(code: Int, e: Exception) {
                    mPageStateLayout?.page = PageStateLayout.PageState.STATE_ERROR
                }

            })
        }
    }

    /**
     * A null array returns before the adapter is touched, though the caller still marks the page
     * as succeeded. Every element must be a JSONObject, because of the cast below. Entries that
     * produce no controller are skipped.
     */
    private fun dispatchDetailResponseInfo(infoArray: JSONArray?) {

        if (infoArray == null) {
            return
        }
        for (item in infoArray) {
            val ctrl = bindCtrlWithInfo(item as JSONObject)
            if (ctrl != null) {
                dCtrls.add(ctrl)
            }
        }
        val detailImgCtrl = dCtrls.firstOrNull() as? DetailImgCtrl
        // The adapter receives the dCtrls list itself, cast to its element type, not a copy.
        baseRecyclerViewAdapter?.setNewData(dCtrls as List<Objects>?)
    }

    /**
     * Every entry is visited but only the last one's controller is returned. For example,
     * {"desc_area":{..},"foo":{..}} yields null, because the unknown key comes last. An empty
     * object also yields null. Each value must be a JSONObject.
     */
    private fun bindCtrlWithInfo(detailInfo: JSONObject): DCtrl<*>? {
        var ctrl: DCtrl<*>? = null
        for ((key, value1) in detailInfo.entries) {
            val value = value1 as JSONObject
            ctrl = createCtrlByKey(key, value)
        }
        return ctrl
    }

    /**
     * Returns null for a null value, or when no bean is built (an unknown key or an image area
     * without images), and then the factory is not asked for a controller.
     */
    private fun createCtrlByKey(key: String, value: JSONObject?): DCtrl<*>? {
        if (value == null) {
            return null
        }
        val bean = getModelByKey(key, value)
        if (bean != null) {
            val ctrl = ControllerFactory.createCtrl(key)
            ctrl?.attachBean(bean)
            // Both recommendation keys must come back from the factory as CydeRaRecommendCtrl
            // for this cast. The listener sends item clicks to this activity.
            if ("new_recom_price_area" == key || "new_recom_area" == key) {
                (ctrl as CydeRaRecommendCtrl).setListener(this)
            }
            return ctrl
        }
        return null
    }

    /**
     * Converts the value with fastjson's toJavaObject into the bean type for its key. The two
     * recommendation keys share CydeRaRecommendBean.
     */
    private fun getModelByKey(key: String, value: JSONObject): Any? {
        when (key) {
            "new_recom_area" -> return value.toJavaObject(CydeRaRecommendBean::class.java)
            "image_area" -> {
                val detailImgAreaBean = value.toJavaObject(DetailImgAreaBean::class.java)
                // An image area whose image_list is null or empty gives no bean, so no image
                // controller is added.
                return if (detailImgAreaBean.image_list == null || detailImgAreaBean.image_list.size == 0) {
                    null
                } else {
                    detailImgAreaBean
                }
            }
            "usedcar_title_area" -> return value.toJavaObject(DetailTitleAreaBean::class.java)
            "new_recom_price_area" -> {
                return value.toJavaObject(CydeRaRecommendBean::class.java)
            }
            "carinfo_area" -> return value.toJavaObject(DetailCarInfoBean::class.java)
            "desc_area" -> return value.toJavaObject(DetailCarDescInfoBean::class.java)
            else -> return null
        }
    }

    override fun onClick(v: View) {
        // Each click is first passed to WmdaAgent.onViewClick, before any handling.
        WmdaAgent.onViewClick(v)
        when (v.id) {
            R.id.tv_back -> finish()
            R.id.fl_tel -> {
                // Both call and share first check the network and show a toast instead when it is
                // unavailable.
                if (!NetworkUtils.isAvailable(this)) {
                    ToastUtils.showToast(this, R.string.net_error)
                } else {
                    callPhone(infoId, infoLog)
                }
            }
            R.id.tv_share -> {
                if (!NetworkUtils.isAvailable(this)) {
                    ToastUtils.showToast(this, R.string.net_error)
                } else {
                    // Share does nothing until a loaded response carries result.other.share.
                    if (response == null) {
                        return
                    }
                    if (response!!.result == null) {
                        return
                    }
                    if (response!!.result!!.other == null) {
                        return
                    }
                    if (response!!.result!!.other!!.share == null) {
                        return
                    }
                    val detailShareBean = response!!.result!!.other!!.share
                    // The dialog is created once and reused on later taps, with its parameters set
                    // again on each tap from the current response.
                    if (shareDialog == null) {
                        shareDialog = ShareDialog(this@TruckCarDetailActivity)
                    }
                    shareDialog!!.initShareParams(
                        ShareDialog.SHARE_TYPE.DETAIL, detailShareBean!!.data!!.title,
                        detailShareBean!!.data!!.url, detailShareBean!!.data!!.content
                    )
                    shareDialog!!.show()
                }
            }
        }
    }

    /**
     * Returns without a request when id is empty or infoLog is null. The loading dialog is shown
     * in onBefore and dismissed in onAfter, so it spans the whole request.
     */
    private fun callPhone(id: String?, infoLog: String?) {
        if (StringUtil.isEmpty(id) || infoLog == null) {
            return
        }
        CydeRaHttp.getContacts(id, infoLog, object : JsonCallback<GetContactsResponse>() {
            override fun onBefore(request: Request?) {
                super.onBefore(request)
                loadingDialog.show()
            }

            override fun onAfter() {
                super.onAfter()
                loadingDialog.dismiss()
            }

            override fun onResponse(response: GetContactsResponse?) {
                val action: ContactsBean? = response?.action
                // With no phone number nothing happens. Otherwise ACTION_DIAL opens the dialer
                // with the number filled in, without placing the call.
                if (StringUtil.isEmpty(action?.phonenum)) {
                    return
                }
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + action?.phonenum))
                //设置FLAG_ACTIVITY_NEW_TASK
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //启动
                this@TruckCarDetailActivity.startActivity(intent)
            }

            // Any contacts error shows the network error toast; the loading dialog is still
            // dismissed by onAfter.
            override fun onError(code: Int, e: Exception?) {
                ToastUtils.showToast(this@TruckCarDetailActivity, R.string.net_error)
            }
        })
    }


    /**
     * Opens a new instance of this activity for the recommended item, passing its id as the "id"
     * extra. Unlike the other handlers, this one checks NetworkUtils.isConnected.
     */
    override fun onChildClick(infoID: String, infoLog: String) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(R.string.net_error)
        } else {
            val intent = Intent(this, TruckCarDetailActivity::class.java)
            intent.putExtra("id", infoID)
            startActivity(intent)
        }
    }

    /**
     * Starts this activity with the action bean passed as Serializable under "action_intent" and
     * no "id" extra. There is no network check here.
     */
    override fun onMoreClick(actionBean: RecommendActionContentBean) {
        val intent = Intent(this@TruckCarDetailActivity, TruckCarDetailActivity::class.java)
        intent.putExtra("action_intent", actionBean as Serializable)
        startActivity(intent)
    }


    companion object {

        /**
         * Entry point for opening a detail page. When the network is unavailable it shows a toast
         * through the application instance and starts nothing; otherwise it starts the activity
         * with infoId as the "id" extra.
         */
        fun intentTo(infoId: String, context: Context) {
            if (!NetworkUtils.isAvailable(context)) {
                ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable)
            } else {
                val intent = Intent(context, TruckCarDetailActivity::class.java)
                intent.putExtra("id", infoId)
                context.startActivity(intent)
            }
        }
    }

}
