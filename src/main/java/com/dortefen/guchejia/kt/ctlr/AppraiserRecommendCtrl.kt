/*
 * Shows a city's appraisers as pages of an auto-playing view pager, with an indicator row below,
 * and can also render the whole block into a bitmap for sharing. initView must run before
 * onBindView or getDrawBitmap, because both use its lateinit views. onBindView builds an adapter
 * that fills each page from one EstimatorModel and wires three taps: a call dialog, the detail
 * page, and chat, which first asks for login when needed. One NormalDialog field is shared by
 * every page. The nested DefItemCtrl binds a single model in the same item layout, but its call
 * tap posts an event instead of opening a dialog.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.gmacs.compress.StoragePaths
import com.dortefen.guchejia.R
import com.dortefen.guchejia.activity.GoldValuerDetailActivity
import com.dortefen.guchejia.adapter.GoldValuePagerAdapter
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.common.view.AutoPlayViewPager
import com.dortefen.guchejia.dialog.NormalDialog
import com.dortefen.guchejia.event.BaseEvent
import com.dortefen.guchejia.event.EventBusUtils
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.login.LoginUtil
import com.dortefen.wmda.autobury.WmdaAgent

class AppraiserRecommendCtrl(c: Context) : Ctrl<List<GAppraiseResultResponse.EstimatorModel>>(c) {

    private lateinit var ll_root_view: LinearLayout
    private lateinit var tv_all_source: TextView
    private lateinit var tv_appraiser_title: TextView
    private lateinit var ll_appraiser_list: LinearLayout
    private lateinit var ll_yuan: LinearLayout
    private lateinit var pager: AutoPlayViewPager
    /**
     * Shared by all pages: created on the first call tap and reused afterwards, with its text,
     * button label and listener overwritten on each tap.
     */
    var mNormalDialog: NormalDialog? = null
    /**
     * Built only on first access; full width, height wrapping content.
     */
    private val mLayoutParams by lazy {
        LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private var cityId: String? = null
    private var seriesValue: String? = null

    /**
     * Only stores the two values; nothing else in this class reads them.
     */
    fun setCtrlAttr(cityId: String, seriesValue: String) {
        this.cityId = cityId
        this.seriesValue = seriesValue
    }

    override fun initView(mRootView: View) {
        ll_root_view = mRootView.findViewById(R.id.ll_root_view) as LinearLayout
        tv_all_source = mRootView.findViewById(R.id.tv_all_source) as TextView
        tv_appraiser_title = mRootView.findViewById(R.id.tv_appraiser_title) as TextView
        ll_appraiser_list = mRootView.findViewById(R.id.ll_appraiser_list) as LinearLayout
        // The indicator layout is handed to the pager here, before any adapter exists; onBindView
        // later sizes it with notifyYuanLayout.
        ll_yuan = mRootView.findViewById(R.id.ll_yuan)
        pager = mRootView.findViewById(R.id.my_pager)
        pager.setYuanLayout(ll_yuan)
    }

    override fun onBindView(golds: List<GAppraiseResultResponse.EstimatorModel>) {
        tv_appraiser_title.text = "本市金牌估价师"
        pager.setAdapter(object : GoldValuePagerAdapter<GAppraiseResultResponse.EstimatorModel>(golds, R.layout.ctrl_main_estimator_item) {
            override fun getView(view: View, item: GAppraiseResultResponse.EstimatorModel, position: Int) {

                (view.findViewById(R.id.gold_valuer_item) as LinearLayout).apply {
                    val icon = view.findViewById(R.id.iv_appraiser_icon) as ImageView
                    val name = view.findViewById(R.id.tv_appraiser_name) as TextView
                    val desc = view.findViewById(R.id.tv_appraiser_desc) as TextView
                    val company = view.findViewById(R.id.tv_adapter_adver_com) as TextView
                    val weilaio = view.findViewById(R.id.iv_weilaio) as ImageView
                    val call = view.findViewById(R.id.iv_phone) as ImageView
                    // An empty name hides the view; the empty text is still assigned below, so the
                    // hidden view stays in step with the data.
                    if (item.getUserName().isEmpty()) {
                        name.visibility = View.GONE
                    } else {
                        name.visibility = View.VISIBLE
                    }
                    name.text = item.getUserName()
                    desc.text = item.desc
                    company.text = item.getCompanyName()
                    // With no picture URL the bundled appraiser icon is shown; otherwise
                    // GlideUtils loads the URL with the Appraiser style.
                    if (item.getPicUrl().isEmpty()) {
                        icon.setImageResource(R.mipmap.appraiser_icon)
                    } else {
                        GlideUtils.loadImage(
                                icon.context,
                                item.getPicUrl(),
                                icon,
                                GlideUtils.GlideEnum.Appraiser
                        )
                    }
                    call.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WmdaAgent.onViewClick(v)
                            if (mNormalDialog == null) {
                                mNormalDialog = NormalDialog(mContext)
                            }
                            // The dialog shows the tapped item's phone number and later hands a
                            // result string back through onNative.
                            mNormalDialog!!.setTv_content(item.getTelNum())
                            mNormalDialog!!.setTv_submit("呼叫")
                            mNormalDialog!!.setOnNatvieListener(object : NormalDialog.OnNatvieListener {
                                override fun onNative(result: String?) {
                                    var result = result
                                    // The result must be non-null here, or the !! throws. Hyphens
                                    // become commas before validation, so "400-123-4567" is
                                    // checked and dialled as "400,123,4567".
                                    if (result!!.contains("-")) {
                                        result = result.replace("-", ",")
                                    }
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // it places no call. A number that fails checkPhone gets a
                                    // toast instead, and the dialog is dismissed in both cases.
                                    if (StringUtils.checkPhone(result)) {
                                        mContext.startActivity(
                                                Intent(
                                                        Intent.ACTION_DIAL,
                                                        Uri.parse("tel:$result")
                                                )
                                        )
                                    } else {
                                        ToastUtils.showToast(mContext, "号码不正确")
                                    }
                                    mNormalDialog!!.dismiss()
                                }
                            })
                            mNormalDialog!!.show()

                        }
                    })

                    // A tap anywhere else on the item opens the detail screen, given the
                    // appraiser's user id and phone number.
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WmdaAgent.onViewClick(v)
                            GoldValuerDetailActivity.intentTo(item.getUserId(), item.getTelNum(), mContext)
                        }
                    })
                    //微聊点击事件
                    weilaio.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            WmdaAgent.onViewClick(v)
                            // Logged-out users go through LoginUtil first, and the chat opens only
                            // from its success callback. Logged-in users get the same chat intent
                            // at once.
                            if (!User.isLogin()) {
                                val loginUtil = LoginUtil.getInstance(GApplication.getInstance())
                                loginUtil.login(
                                        object : LoginUtil.LoginSuccessCallBack{
                                            override fun onSuccess() {
                                                val chatIntent: Intent = StoragePaths.getTalkDetailIntent(mContext,2,item.getUserId(),2);
                                                mContext.startActivity(chatIntent)
                                            }

                                        }
                                )
                            } else {
                                val chatIntent: Intent = StoragePaths.getTalkDetailIntent(mContext,2,item.getUserId(),2);
                                mContext.startActivity(chatIntent)
                            }
                        }

                    })
                }
            }
        })

        // The indicator count equals the list size, so an empty list gives no indicators.
        pager.notifyYuanLayout(golds.size)
        // Looping is switched on once and never switched off here.
        if (!pager.isLoop) {
            pager.isLoop = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.recommend_appraiser_area_layout
    }

    /**
     * Lazily filled pair of [measuredWidth, measuredHeight] of the root view, cached for the
     * controller's lifetime.
     */
    private var shortCutHeight: IntArray? = null

    fun getDrawBitmap(width: Int): Bitmap? {
        // The drawing cache is enabled on the root view before capture; it is not disabled
        // afterwards.
        ll_root_view.isDrawingCacheEnabled = true
        val mShareBitmapUtils = ShareBitmapUtils()
        // Width comes from the caller, while the height is the cached measured height at index 1.
        // Both colour arguments are white.
        return mShareBitmapUtils.getBitmapFromView(
                ll_root_view, width, getShortCutHeight()[1],
                mContext.resources.getColor(R.color.white),
                mContext.resources.getColor(R.color.white), 0
        )
    }

    /**
     * The size is read on the first call only. If the view has not been measured yet, both values
     * are 0 and those zeros stay cached, so later layout changes are not picked up.
     */
    private fun getShortCutHeight(): IntArray {
        if (shortCutHeight == null) {
            shortCutHeight = intArrayOf(ll_root_view.measuredWidth, ll_root_view.measuredHeight)
        }
        return shortCutHeight!!
    }


    /**
     * Binds one model into the same item layout the pager uses. Unlike the pager version, it has
     * no chat button and no empty-value checks.
     */
    class DefItemCtrl(context: Context) : Ctrl<GAppraiseResultResponse.EstimatorModel>(context) {

        private lateinit var icon: ImageView
        private lateinit var name: TextView
        private lateinit var desc: TextView
        private lateinit var company: TextView
        private lateinit var call: ImageView
        private lateinit var item: LinearLayout

        override fun initView(view: View) {
            icon = view.findViewById(R.id.iv_appraiser_icon) as ImageView
            name = view.findViewById(R.id.tv_appraiser_name) as TextView
            desc = view.findViewById(R.id.tv_appraiser_desc) as TextView
            company = view.findViewById(R.id.tv_adapter_adver_com) as TextView
            call = view.findViewById(R.id.iv_phone) as ImageView
            item = view.findViewById(R.id.gold_valuer_item) as LinearLayout
        }

        override fun onBindView(data: GAppraiseResultResponse.EstimatorModel) {
            // The picture URL goes straight to GlideUtils, even when it is empty; there is no
            // fallback to the bundled icon as in the pager.
            GlideUtils.loadImage(mContext, data.getPicUrl(), icon, GlideUtils.GlideEnum.Appraiser)
            name.text = data.getUserName()
            desc.text = data.desc
            company.text = data.getCompanyName()
            call.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    WmdaAgent.onViewClick(v)
                    // Calling is left to whatever subscribes to AppriseCallEvent, which receives
                    // the whole model.
                    EventBusUtils.post(BaseEvent.AppriseCallEvent(data));
                }
            })
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    WmdaAgent.onViewClick(v)

                    // Same destination and arguments as the item tap in the pager.
                    GoldValuerDetailActivity.intentTo(data.getUserId(), data.getTelNum(), mContext)

                }

            })
        }

        override fun getLayoutId(): Int {
            return R.layout.ctrl_main_estimator_item
        }

        /**
         * Opens HybridWebActivity with a fixed address passed under the "url" extra key; it does
         * not depend on the bound model.
         */
        fun goToGoldWeb() {
            val intent = Intent(mContext, HybridWebActivity::class.java)
            intent.putExtra("url", "https://carprice.example/carsample/index.html?clientsrc=310")
            mContext.startActivity(intent)
        }

    }

}
