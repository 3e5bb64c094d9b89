/*
 * Fills a vertical container with rows for appraiser models, showing at most three. Each row is
 * built and bound by a nested item controller. onCreateView inflates the layout and then calls
 * initView, which sets the lateinit container, so that step must come before any bind. Every bind
 * clears the container and rebuilds the rows. Each row sends taps to a detail screen, a chat
 * screen (with login first when the user is logged out) or a dial dialog that checks the number
 * before dialing.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.gmacs.compress.StoragePaths
import com.dortefen.guchejia.R
import com.dortefen.guchejia.activity.GoldValuerDetailActivity
import com.dortefen.guchejia.activity.GoldvaluerActivity
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.dialog.NormalDialog
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.hybrid.HybridWebActivity
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.login.LoginUtil

/**
 * The data is the list supplied through DCtrl.
 */
class MainAppraiserCtrl(context: Context) : DCtrl<List<GAppraiseResultResponse.EstimatorModel>>() {
    private lateinit var mAppraiserLayout: LinearLayout
    private var mbutton: Button? = null
    /**
     * One params object is shared by every row: full width, with the height wrapping the content.
     */
    private val mLayoutParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }
    private var mContext: Context = context
    /**
     * carlineId keeps its initial value in this class. cityId is replaced only through setCityId.
     * Both are passed to the list screen by the "more" link.
     */
    private var carlineId: String = "-2"
    private var cityId: String = "1"

    override fun onBindView(view: View, holder: BaseViewHolder) {
        // A null list returns before removeAllViews, so the rows from the last bind stay on
        // screen.
        if (data == null) {
            return
        }
        mAppraiserLayout.removeAllViews()
        // Show at most three appraisers
        var i = 0
        for (estimatorModel in data!!) {
            // Each bind makes a new item controller and creates its view with the container as
            // parent. The data is assigned before bindView.
            val estimatorItemCtrl = EstimatorItemCtrl(mContext)
            val itemView = estimatorItemCtrl.createView(mAppraiserLayout)
            itemView.layoutParams = mLayoutParams
            mAppraiserLayout.addView(itemView)
            estimatorItemCtrl.data = estimatorModel
            estimatorItemCtrl.bindView()
            // The pre-increment counts the row just added. With five models, i reaches 3 after the
            // third row and the loop breaks. With two models, the loop simply ends and both rows
            // show.
            if (++i >= 3) {
                break
            }
        }
    }

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        val view = View.inflate(context, R.layout.ctrl_main_estimator_layout, null)
        initView(view)
        return view
    }

    /**
     * The new value applies to the next tap on the "more" link, because the listener reads the
     * field when it runs.
     */
    fun setCityId(cityId: String) {
        this.cityId = cityId
    }

    /**
     * This must run before onBindView, because it assigns the lateinit container.
     */
    fun initView(view: View) {
        mAppraiserLayout = view.findViewById(R.id.ll_appraiser_list) as LinearLayout
        val btn_more = view.findViewById<LinearLayout>(R.id.ll_gold_valuer_more)
        btn_more.setOnClickListener {
            GoldvaluerActivity.intentTo(mContext, carlineId, cityId)
        }
    }

    private fun goToGoldWeb() {
        val intent = Intent(mContext, HybridWebActivity::class.java)
        val url = "https://carprice.m.example/carsample/index.html?clientsrc=310"
        intent.putExtra("url", url)
        mContext!!.startActivity(intent)
    }

    /**
     * One row controller per appraiser; it finds its child views in initView and fills them in
     * onBindView.
     */
    class EstimatorItemCtrl(context: Context) : Ctrl<GAppraiseResultResponse.EstimatorModel>(context) {

        private lateinit var icon: ImageView
        private lateinit var name: TextView
        private lateinit var desc: TextView
        private lateinit var company: TextView
        private lateinit var wchar: ImageView
        private lateinit var call: ImageView
        private lateinit var item: LinearLayout
        /**
         * The dialog is created on the first call tap and reused for later taps on the same row.
         */
        var mNormalDialog: NormalDialog? = null

        override fun initView(view: View) {
            icon = view.findViewById(R.id.iv_appraiser_icon) as ImageView
            name = view.findViewById(R.id.tv_appraiser_name) as TextView
            desc = view.findViewById(R.id.tv_appraiser_desc) as TextView
            company = view.findViewById(R.id.tv_adapter_adver_com) as TextView
            wchar = view.findViewById(R.id.iv_weilaio) as ImageView
            call = view.findViewById(R.id.iv_phone) as ImageView
            item = view.findViewById(R.id.gold_valuer_item) as LinearLayout
        }

        override fun onBindView(data: GAppraiseResultResponse.EstimatorModel) {
            GlideUtils.loadImage(mContext, data.picUrl, icon, GlideUtils.GlideEnum.Appraiser)
            name.text = data.userName
            desc.text = data.desc
            company.text = data.companyName
            item.setOnClickListener {
                GoldValuerDetailActivity.intentTo(data.userId, data.telNum, mContext)
            }
            // Open a chat with the appraiser, logging in first if needed
            wchar.setOnClickListener {
                if (!User.isLogin()) {
                    // After the login callback, the same chat intent is started. The return below
                    // keeps the logged-out path from also running the direct chat code.
                    LoginUtil.getInstance(GApplication.getInstance()).login {
                        val chatIntent = StoragePaths.getTalkDetailIntent(mContext, 2, data.userId, 2)
                        chatIntent.run {
                            mContext.startActivity(this)
                        }
                    }
                    return@setOnClickListener
                }
                val chatIntent = StoragePaths.getTalkDetailIntent(mContext, 2, data.userId, 2)
                chatIntent.run {
                    mContext.startActivity(this)
                }
            }

            call.setOnClickListener {
                if (mNormalDialog == null) {
                    mNormalDialog = NormalDialog(mContext)
                }
                // The content is set on every tap, so a reused dialog always shows this row's
                // number.
                mNormalDialog!!.setTv_content(data.telNum)
                mNormalDialog!!.setTv_submit("呼叫")
                mNormalDialog!!.setOnNatvieListener { status ->
                    var status = status
                    // Hyphens become commas before validation; for example, "010-1234" is checked
                    // as "010,1234".
                    if (status.contains("-")) {
                        status = status.replace("-", ",")
                    }
                    val boo = StringUtils.checkPhone(status)
                    if (boo) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$status"))
                        mContext.startActivity(intent)
                    } else {
                        ToastUtils.showToast(mContext, "号码不正确")
                    }
                    // The dialog is dismissed whether the number passed the check or not.
                    mNormalDialog!!.dismiss()
                }
                mNormalDialog!!.show()
            }
        }

        /**
         * The base controller inflates this layout for each row.
         */
        override fun getLayoutId(): Int = R.layout.ctrl_main_estimator_item
    }
}
