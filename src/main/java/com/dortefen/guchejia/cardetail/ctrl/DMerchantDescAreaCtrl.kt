/*
 * Fills the merchant block of a car detail page with the merchant's icon, name, call button title,
 * colored tag chips and an HTML description that can be truncated and restored. After the base
 * Ctrl calls initView, the code wires the click listeners, renders the description and installs a
 * one-time pre-draw measurement that cuts long text to about nine lines. onBindView then fills the
 * header and tags from the bound bean. A tap on the call area checks the network, shows a loading
 * dialog, fetches the number for infoId and opens the dialer. onDestroy disposes that request and
 * closes the dialog.
 */
package com.dortefen.guchejia.cardetail.ctrl

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.cardetail.CarDetailBean
import com.dortefen.guchejia.cardetail.adapter.AutoSwitchLineAdapter
import com.dortefen.guchejia.cardetail.widget.AuthenticationDialog
import com.dortefen.guchejia.cardetail.widget.AutoSwitchLineView
import com.dortefen.guchejia.carlist.http.IHttpListener
import com.dortefen.guchejia.dialog.LoadingDialog
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.net.http.CarHttp
import com.dortefen.guchejia.utils.DeviceInfoUtils
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.NetworkUtils
import com.dortefen.loginsdk.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

import io.reactivex.disposables.Disposable

import rx.Subscription

/**
 *  车详情页商户信息区域（拨打电话，商户标签，商户简介）
 */
class DMerchantDescAreaCtrl(context: Context, val infoId: String) : Ctrl<CarDetailBean.MerchantCarDescbean>(context), View.OnClickListener {
    private val TYPE_NORMAL = 1

    /**
     * Created lazily on the first call tap and reused afterwards; while it is showing, further
     * call taps are ignored, so only one number request runs at a time.
     */
    private var mLoadingDialog: LoadingDialog? = null
    private var mAuthenticationDialog: AuthenticationDialog? = null
    /**
     * 简介折叠变量区start
     */
    private val LIMIT_MAX_LINE = 8 //商户简介textview限定为最大9行 其实相当于8行 但是由于要显示尾巴...所以限定为9行
    private lateinit var mMerchantDescMorelessLayout: LinearLayout
    /**
     * 简介区域测量 判断是否要展开收起
     */
    private var mHasMesure = false
    /**
     * 回收状态
     */
    private lateinit var mMerchantDescGradientView: ImageView
    private lateinit var mMerchantDescMorelessArrow: ImageView
    /**
     * mIsExpand is true while the description shows the cut text ending in " ...", so the next tap
     * on the toggle restores the full HTML text.
     */
    private var mIsCompress: Boolean = false
    private var mIsExpand: Boolean = false

    /**
     * 商户的原始行 用于控制回收
     */
    private var merchantDescLines: Int = 0
    /**
     * 商户头部view
     */
    private lateinit var merchant_icon: ImageView
    private lateinit var merchant_name: TextView
    /**
     * 商户电话 用于打电话
     */
    private lateinit var merchant_call_text: TextView
    private lateinit var merchant_call_layout: LinearLayout
    /**
     * 商户标签区域
     */
    private lateinit var merchant_tags: AutoSwitchLineView
    /**
     * 商户简介
     */
    private lateinit var merchant_desc_gradient_view: ImageView
    private lateinit var merchant_desc_text: TextView
    private lateinit var merchant_desc_moreless_text: TextView


    /**
     * Fills only the header and tags; the description is rendered in initView, which must already
     * have looked up these lateinit views.
     */
    override fun onBindView(data: CarDetailBean.MerchantCarDescbean) {
        if (getData() != null) {
            GlideUtils.loadImage(mContext, data.icon, merchant_icon, GlideUtils.GlideEnum.HeadImage)
            merchant_name.setText(data.name)
            merchant_call_text.setText(data.call.title)
            initMerchantTags(data.tags)
        }

    }


    /**
     * A new adapter is built on every bind, and the chips are kept to one line with px10 gaps
     * between them.
     */
    private fun initMerchantTags(list: List<CarDetailBean.TagsTitleBean.TagsBean>) {
        merchant_tags.setSingleLine(true)
        merchant_tags.setDividerWidth(mContext.resources.getDimensionPixelOffset(R.dimen.px10))
        merchant_tags.setDividerHeight(mContext.resources.getDimensionPixelOffset(R.dimen.px10))
        merchant_tags.setAdapter(MerchantTagAdapter(list, mContext))
    }

    /**
     * Listeners are attached before the null-data return below, so the call area and toggle
     * respond even when no description is rendered.
     */
    override fun initView(view: View) {
        merchant_icon = view.findViewById(R.id.merchant_icon)

        merchant_tags = view.findViewById(R.id.merchant_tags)

        merchant_call_text = view.findViewById(R.id.merchant_call_text)
        merchant_desc_text = view.findViewById(R.id.merchant_desc_text)
        merchant_desc_moreless_text = view.findViewById(R.id.merchant_desc_moreless_text)
        merchant_name = view.findViewById(R.id.merchant_name)
        mMerchantDescMorelessLayout = view
                .findViewById(R.id.merchant_desc_moreless_layout)
        mMerchantDescMorelessArrow = view
                .findViewById(R.id.merchant_desc_moreless_arrow)
        mMerchantDescGradientView = view
                .findViewById(R.id.merchant_desc_gradient_view)

        // Uses the same id as mMerchantDescGradientView, so both fields point to one view and
        // hiding either one hides the same gradient.
        merchant_desc_gradient_view = view
                .findViewById(R.id.merchant_desc_gradient_view)
        merchant_call_layout = view
                .findViewById(R.id.merchant_call_layout)
        merchant_call_layout.setOnClickListener(this)

        // Toggle between full and cut text: when cut, re-parse the HTML and hide the gradient;
        // otherwise cut again from the current layout.
        mMerchantDescMorelessLayout.setOnClickListener { v ->
            WmdaAgent.onViewClick(v)
            if (mIsExpand) {
                merchant_desc_text.text = Html.fromHtml(getData()!!.desc.content)
                mIsExpand = false
                merchant_desc_gradient_view.visibility = View.GONE
                merchant_desc_moreless_text.text = "\u6536\u8d77"
                mMerchantDescMorelessArrow.setImageResource(R.drawable.car_detail_down)
            } else {
                //判断展开后长度是否大于9  如果小于9 则这个操作没有意义
                val layout = merchant_desc_text.getLayout()
                // Cuts only when the rendered text has more than nine lines. Otherwise the tap
                // changes nothing, including the label and the arrow.
                if (layout.lineCount > 9) {
                    // getLineEnd is zero-based, so start is the end offset of the tenth line and
                    // end is the end of the ninth. Example: end 400 and start 440 give endPos 420,
                    // which keeps nine lines plus half of the tenth.
                    val start = layout.getLineEnd(9)
                    val end = layout.getLineEnd(8)
                    val endPos = (start - end) / 2 + end
                    val selectedDesc = Html.fromHtml(getData()!!.desc.content).toString().substring(0, endPos)
                    merchant_desc_text.text = "$selectedDesc ..."
                    merchant_desc_moreless_text.text = "\u5c55\u5f00\u8be6\u60c5"
                    mIsExpand = true
                    mMerchantDescMorelessArrow.setImageResource(R.drawable.car_detail_up)
                }
            }
        }

        // The steps below read getData()!!, so they run only when data was set before the view was
        // created.
        if (getData() == null)  return

        // With no description content, the toggle and its label are hidden and no measurement
        // listener is added.
        if (getData()!!.desc == null || TextUtils.isEmpty(getData()!!.desc.content)) {
            merchant_desc_moreless_text.visibility = View.GONE
            mMerchantDescMorelessLayout.visibility = View.GONE
            return
        }
        merchant_desc_text.text = Html.fromHtml(getData()!!.desc.content)
        // The listener is attached to the call text's view tree, which the description shares, so
        // it runs before the first frame once the description has a layout. It is never removed,
        // but mHasMesure makes later passes do nothing, and returning true lets every draw go
        // ahead.
        merchant_call_text.getViewTreeObserver().addOnPreDrawListener {
            if (!mHasMesure) {
                // LIMIT_MAX_LINE + 1 is 9, the same threshold the toggle click uses, so the first
                // render and later taps cut the text at the same point.
                if (merchant_desc_text.lineCount > LIMIT_MAX_LINE + 1) {
                    val layout = merchant_desc_text.getLayout()
                    val start = layout.getLineEnd(9)
                    val end = layout.getLineEnd(8)
                    val endPos = (start - end) / 2 + end
                    val selectedDesc = Html.fromHtml(getData()!!.desc.content).toString().substring(0, endPos)
                    merchant_desc_text.text = "$selectedDesc ..."
                    /**
                     * 展开收起相关变量区域start
                     */
                    mIsExpand = true
                } else {
                    // INVISIBLE rather than GONE keeps the toggle's space in the layout when the
                    // text is short enough.
                    mMerchantDescMorelessLayout.visibility = View.INVISIBLE
                    merchant_desc_gradient_view.visibility = View.GONE
                }
                mHasMesure = true
            }
            true
        }
    }

    override fun onClick(v: View) {
        WmdaAgent.onViewClick(v)
        when (v.id){
            R.id.merchant_top_info_layout -> {//整个首部顶部区域
                if (getData() != null) {
                    // merchantDescLines must exceed eight for this branch to switch between the
                    // compressed and full maxLines.
                    if (merchantDescLines > LIMIT_MAX_LINE) {
                        if (mIsCompress) {
                            merchant_desc_text.setMaxLines(merchantDescLines)
                            mIsCompress = false
                            merchant_desc_moreless_text.text = getData()!!.desc.less_text
                            mMerchantDescMorelessArrow.setImageResource(R.drawable.car_detail_arrow_up)
                            mMerchantDescGradientView.visibility = View.GONE
                        } else {
                            merchant_desc_text.setMaxLines(LIMIT_MAX_LINE)
                            mIsCompress = true
                            merchant_desc_moreless_text.text = getData()!!.desc.more_text
                            mMerchantDescMorelessArrow.setImageResource(R.drawable.car_detail_arrow_down)
                            mMerchantDescGradientView.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Call flow: stop early with a toast when offline, then show the loading dialog before
            // the request, so the dialog also works as a guard against repeated taps.
            R.id.merchant_call_layout -> {
                //打电话时判断网络是否可用
                if (!NetworkUtils.isAvailable(mContext)) {
                    ToastUtils.showToast(mContext, mContext.resources.getString(R.string.net_unavailable))
                    return
                }

                //loading的提示dilog且已经显示，则不进行其他操作
                if (mLoadingDialog == null)
                    mLoadingDialog = LoadingDialog(mContext)
                if (mLoadingDialog!!.isShowing)
                    return
                mLoadingDialog!!.show()
                requestTelAndAuthCode()
            }
        }
    }

    private var mTelSubscription: Subscription? = null
    private var dispo: Disposable?= null

    /*请求商户电话，成功后跳转到电话拨号界面*/
    private fun requestTelAndAuthCode() {

        var deviceId: String = DeviceInfoUtils.getDeviceId(mContext)
        // The Disposable is kept so onDestroy can cancel a request that is still running when the
        // page closes.
        dispo = CarHttp.getDetailTel(infoId, deviceId, object: IHttpListener<String> {
            // The dialog is dismissed in both callbacks. A null or empty number ends the flow
            // silently.
            override fun setResult(info: String?) {
                mLoadingDialog!!.dismiss()
                if (info != null && info.isNotEmpty()){
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call, so no call permission is needed.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info))
                    mContext.startActivity(intent)
                }
            }

            override fun setResultFail() {
                mLoadingDialog!!.dismiss()
            }

        })
    }


    override fun getLayoutId(): Int {
        return R.layout.car_detail_merchant_desc_area_layout
    }

    /**
     * Cancels the number request so its callbacks do not fire later, and closes a dialog that is
     * still visible.
     */
    override fun onDestroy() {
        if (dispo != null && !dispo!!.isDisposed) {
            dispo!!.dispose()
        }
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    /**
     * Supplies the tag chips to AutoSwitchLineView; each position maps directly to one entry of
     * merchantTags.
     */
    private class MerchantTagAdapter(val merchantTags: List<CarDetailBean.TagsTitleBean.TagsBean> = emptyList(), context: Context) : AutoSwitchLineAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when one is given and always rebinds it, so a reused chip never
            // keeps the colors of its earlier tag.
            val view = convertView ?: inflater.inflate(R.layout.car_detail_merchant_tag_item, parent, false)
            bindView(merchantTags[position], view)
            return view
        }

        override fun getCount(): Int {
            return merchantTags.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any? {
            // Returns null for an empty list. For any other list the position is used directly as
            // the index.
            return if (merchantTags.isEmpty()) null else merchantTags[position]
        }

        /**
         * Styles one chip from server color strings and falls back to fixed colors when a field is
         * empty.
         */
        private fun bindView(tagsBean: CarDetailBean.TagsTitleBean.TagsBean, view: View) {
            val tag = view.findViewById<TextView>(R.id.tag)
            tag.visibility = View.VISIBLE
            // mutate() gives this chip its own drawable state, so setting the stroke and fill does
            // not change other chips that share the same background resource. The cast requires
            // the item layout's background to be a GradientDrawable.
            val gradientDrawable = tag.background.mutate() as GradientDrawable
            // Color.parseColor throws on strings it cannot parse, such as "#12". The catch then
            // hides the whole chip instead of showing it with partial colors.
            try {
                if (!TextUtils.isEmpty(tagsBean.border_color)) {
                    gradientDrawable.setStroke(1, Color.parseColor(tagsBean.border_color))
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#dbdddf"))
                }
                if (!TextUtils.isEmpty(tagsBean.bg_color)) {
                    gradientDrawable.setColor(Color.parseColor(tagsBean.bg_color))
                } else {
                    gradientDrawable.setColor(Color.parseColor("#ffffff"))
                }
                if (!TextUtils.isEmpty(tagsBean.text_color)) {
                    tag.setTextColor(Color.parseColor(tagsBean.text_color))
                } else {
                    tag.setTextColor(Color.parseColor("#666666"))
                }
                if (!TextUtils.isEmpty(tagsBean.text)) {
                    tag.text = tagsBean.text
                } else {
                    tag.text = ""
                }

                // A non-empty title replaces the text set just above, so title takes priority over
                // text.
                if (!TextUtils.isEmpty(tagsBean.title)) {
                    tag.text = tagsBean.title
                }
            } catch (e: Exception) {
                tag.visibility = View.GONE
            }

        }
    }
}
