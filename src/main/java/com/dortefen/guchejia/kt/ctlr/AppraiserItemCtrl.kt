/*
 * Binds one estimator record to a list item that shows name, description, company and avatar, and
 * wires three touch targets: the phone icon, the whole item and the chat icon. The phone icon
 * opens a reused confirmation dialog that holds the record's number, and on confirmation it opens
 * the dialer if the number passes a check. The item opens the estimator detail screen. The chat
 * icon opens a talk screen, and goes through login first when no user is logged in.
 */
package com.dortefen.guchejia.kt.ctlr

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.gmacs.compress.StoragePaths
import com.dortefen.guchejia.R
import com.dortefen.guchejia.activity.GoldValuerDetailActivity
import com.dortefen.guchejia.carlist.utils.StringUtils
import com.dortefen.guchejia.common.application.GApplication
import com.dortefen.guchejia.dialog.NormalDialog
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.model.User
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.ToastUtils
import com.dortefen.guchejia.utils.login.LoginUtil
import com.dortefen.wmda.autobury.WmdaAgent

class AppraiserItemCtrl(c: Context, val allData: List<GAppraiseResultResponse.EstimatorModel>) : Ctrl<GAppraiseResultResponse.EstimatorModel>(c) {
    private lateinit var tv_appraiser_name: TextView
    private lateinit var tv_appraiser_desc: TextView
    private lateinit var tv_appraiser_company: TextView
    private lateinit var iv_appraiser_icon: ImageView
    private lateinit var iv_appraise_call: ImageView
    private lateinit var iv_weilaio: ImageView
    private lateinit var item: LinearLayout
    /**
     * Created on the first call tap and reused for later taps; each tap overwrites its content,
     * button text and listener.
     */
    var mNormalDialog: NormalDialog? = null

    override fun initView(mRootView: View) {
        tv_appraiser_name = mRootView.findViewById(R.id.tv_appraiser_name)
        tv_appraiser_desc = mRootView.findViewById(R.id.tv_appraiser_desc)
        tv_appraiser_company = mRootView.findViewById(R.id.tv_adapter_adver_com)
        iv_appraiser_icon = mRootView.findViewById(R.id.iv_appraiser_icon)
        iv_appraise_call = mRootView.findViewById(R.id.iv_phone)
        iv_weilaio = mRootView.findViewById(R.id.iv_weilaio)
        item = mRootView.findViewById(R.id.gold_valuer_item)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(data: GAppraiseResultResponse.EstimatorModel) {
        // An empty name hides the name view so it takes no space; the text is still assigned in
        // both cases.
        if (data.userName.isEmpty()) {
            tv_appraiser_name.visibility = View.GONE
        } else {
            tv_appraiser_name.visibility = View.VISIBLE
        }
        tv_appraiser_name.text = data.userName
        tv_appraiser_desc.text = data.desc
        tv_appraiser_company.text = data.companyName
        // Without a picture URL the bundled default icon is shown and GlideUtils is not called.
        if (data.picUrl.isEmpty()) {
            iv_appraiser_icon.setImageResource(R.mipmap.appraiser_icon)
        } else {
            GlideUtils.loadImage(iv_appraiser_icon.context, data.picUrl, iv_appraiser_icon, GlideUtils.GlideEnum.Appraiser)
        }
        iv_appraise_call.setOnClickListener {
            WmdaAgent.onViewClick(it)
            if (mNormalDialog == null) {
                mNormalDialog = NormalDialog(mContext)
            }
            mNormalDialog!!.setTv_content(data.telNum)
            mNormalDialog!!.setTv_submit("呼叫")
            mNormalDialog!!.setOnNatvieListener(object : NormalDialog.OnNatvieListener {
                // The phone string handed to onNative is what gets checked and dialed, not
                // data.telNum directly.
                override fun onNative(phone: String) {
                    var number: String = phone
                    // Hyphens become commas before the check, e.g. 400-123 becomes 400,123.
                    if (number.contains("-")) {
                        number = number.replace("-", ",")
                    }
                    if (StringUtils.checkPhone(number)) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        mContext.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
                    } else {
                        ToastUtils.showToast(mContext, "号码不正确")

                    }
                    // The dialog closes whether the number was dialed or rejected.
                    mNormalDialog!!.dismiss()
                }

            })
            mNormalDialog!!.show()
        }
        item.setOnClickListener {
            WmdaAgent.onViewClick(it)
            // The detail screen receives both the user id and the phone number of this record.
            GoldValuerDetailActivity.intentTo(data.userId, data.telNum, mContext)
        }
        iv_weilaio.setOnClickListener {
            WmdaAgent.onViewClick(it)
            //点击进入聊天详情
            if (!User.isLogin()) {
                // Login is started with the application instance rather than mContext, and the
                // chat screen opens only from the success callback.
                LoginUtil.getInstance(GApplication.getInstance())
                        .login(object : LoginUtil.LoginSuccessCallBack {
                            override fun onSuccess() {
                                val intent: Intent = StoragePaths.getTalkDetailIntent(mContext, 2, data.userId, 2)
                                mContext.startActivity(intent)
                            }
                        })
                // Returning here keeps the chat intent from starting before login succeeds; the
                // logged-in branch builds the same intent with the same arguments.
                return@setOnClickListener
            } else {
                val intent: Intent = StoragePaths.getTalkDetailIntent(mContext, 2, data.userId, 2)
                mContext.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ctrl_main_estimator_item
    }

    /**
     * Only delegates to the base class; the dialog and listeners are not touched here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
