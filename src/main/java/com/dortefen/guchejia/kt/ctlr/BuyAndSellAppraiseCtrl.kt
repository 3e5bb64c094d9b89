/*
 * Shows a car appraisal result as prices for a chosen car condition, with a sliding car picture
 * and a bitmap snapshot of the whole view. setCarType sets mCarType, which picks one of two
 * layouts through getLayoutId and, in initView, which of two person-car containers is visible.
 * initView binds the views; onBindView then wires the condition slider, sets the header and arrow
 * visibility, shows the middle-condition prices and starts a one-time car animation. Each
 * condition choice goes through changeCarStatus, which takes the high, middle or low price set
 * from the bound response and rewrites the price and range texts of both layout variants.
 */
package com.dortefen.guchejia.kt.ctlr

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.SlideCircleView
import com.dortefen.guchejia.kt.widget.dialog.CarStateDescriptionDialog
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.guchejia.utils.GlideUtils
import com.dortefen.guchejia.utils.ShareBitmapUtils
import com.dortefen.wmda.autobury.WmdaAgent

class BuyAndSellAppraiseCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {
    private lateinit var tv_ge_ren_che: TextView
    private lateinit var tv_ge_ren_che_value: TextView
    private lateinit var tv_ge_ren_che_area1: TextView
    private lateinit var tv_che_shang_che: TextView
    private lateinit var tv_che_shang_che_area1: TextView
    private lateinit var tv_che_jingzhun_shang_shou_che_area1: TextView


    private lateinit var tv_car_status_good: TextView
    private lateinit var tv_car_status_common: TextView
    private lateinit var tv_car_status_diff: TextView
    /**
     * 0 selects the first layout and shows ll_ge_ren_che; any other value selects the jingzhun
     * layout and shows ll_jingzhun_ge_ren_che. getLayoutId, initView and onBindView each read it
     * when they run, so setCarType only affects the calls that come after it.
     */
    private var mCarType = 0
    private lateinit var tv_che_shang_shou_che: TextView
    private lateinit var tv_che_shang_shou_che_area1: TextView
    private lateinit var tv_che_shang_shou_che_value: TextView
    private lateinit var tv_jingzhun_che_shang_shou_che_value: TextView
    private lateinit var tv_jingzhun_che_shang_shou_che_area1: TextView
    private lateinit var rl_arrow_group: RelativeLayout
    private lateinit var rl_root_view: RelativeLayout
    /**
     * Built on first access, so the dialog is only created when the issue icon is first clicked;
     * after that the same instance is shown again.
     */
    private val issueDialog: CarStateDescriptionDialog by lazy { CarStateDescriptionDialog(context) }
    private lateinit var iv_sell_and_buy_animator_car: ImageView
    /**
     * Set by setAnimator so the slide-in animation runs at most once per controller, even when
     * onBindView runs again with new data.
     */
    private var isAnimator = false
    /**
     * Loaded once at construction and applied to the price and range texts in changeCarStatus.
     * ResourcesCompat.getFont can return null, hence the nullable type.
     */
    private val typeface: Typeface? = ResourcesCompat.getFont(context, R.font.wuba_medium)
    private lateinit var rl_ge_ren_che: RelativeLayout
    private lateinit var ll_ge_ren_che: LinearLayout
    private lateinit var rl_che_shang_shou_che: RelativeLayout
    private lateinit var ll_jingzhun_ge_ren_che: LinearLayout
    private lateinit var rl_jingzhun_che_shang_shou_che: RelativeLayout
    private lateinit var rl_che_jingzhun_shang_che: RelativeLayout

    private lateinit var scv_choose_car_condition: SlideCircleView

    /**
     * The result depends on mCarType at the moment of the call: 0 gives the first layout and any
     * other value, for example 1, gives the jingzhun layout.
     */
    override fun getLayoutId(): Int = if (mCarType == 0) {
        R.layout.guche_home_buy_sell_appraise_area_layout2
    } else {
        R.layout.guche_home_buy_sell_appraise_area_jingzhun_layout2
    }

    fun setCarType(carType: Int) {
        mCarType = carType
    }

    override fun initView(mRootView: View) {
        // Each lookup is cast to a non-null type, so both layouts must contain every id read here;
        // a missing id makes the cast throw.
        ll_ge_ren_che = mRootView.findViewById(R.id.ll_ge_ren_che) as LinearLayout
        ll_jingzhun_ge_ren_che = mRootView.findViewById(R.id.ll_jingzhun_ge_ren_che) as LinearLayout
        (mRootView.findViewById(R.id.tv_ge_ren_che) as TextView).also { tv_ge_ren_che = it }
        (mRootView.findViewById(R.id.tv_ge_ren_che_value) as TextView).also { tv_ge_ren_che_value = it }
        (mRootView.findViewById(R.id.tv_ge_ren_che_area1) as TextView).also { tv_ge_ren_che_area1 = it }
        (mRootView.findViewById(R.id.tv_che_shang_che) as TextView).also { tv_che_shang_che = it }
        (mRootView.findViewById(R.id.tv_che_shang_che_area1) as TextView).also { tv_che_shang_che_area1 = it }
        (mRootView.findViewById(R.id.tv_che_shang_shou_che) as TextView).also { tv_che_shang_shou_che = it }
        (mRootView.findViewById(R.id.tv_che_shang_shou_che_area1) as TextView).also { tv_che_shang_shou_che_area1 = it }
        scv_choose_car_condition = mRootView.findViewById(R.id.scv_choose_car_condition)
        (mRootView.findViewById(R.id.tv_jingzhun_che_shang_shou_che_value) as TextView).also {
            tv_jingzhun_che_shang_shou_che_value = it
        }
        (mRootView.findViewById(R.id.tv_jingzhun_che_shang_shou_che_area1) as TextView).also {
            tv_jingzhun_che_shang_shou_che_area1 = it
        }
        (mRootView.findViewById(R.id.tv_che_shang_shou_che_value) as TextView).also { tv_che_shang_shou_che_value = it }
        (mRootView.findViewById(R.id.tv_che_jingzhun_shang_shou_che_area1) as TextView).also {
            tv_che_jingzhun_shang_shou_che_area1 = it
        }
        (mRootView.findViewById(R.id.rl_arrow_group) as RelativeLayout).also { rl_arrow_group = it }
        (mRootView.findViewById(R.id.iv_sell_and_buy_animator_car) as ImageView).also {
            iv_sell_and_buy_animator_car = it
        }
        // The click is first reported to WmdaAgent and then the lazily built description dialog is
        // shown.
        mRootView.findViewById<ImageView>(R.id.iv_car_state_result_issue).setOnClickListener {
            WmdaAgent.onViewClick(it)
            issueDialog.show()
        }
        rl_root_view = mRootView.findViewById(R.id.rl_root_view) as RelativeLayout
        // Lets the root's rendering be cached, which the snapshot taken in getDrawBitmap relies
        // on.
        mRootView.isDrawingCacheEnabled = true
        rl_ge_ren_che = mRootView.findViewById(R.id.rl_ge_ren_che) as RelativeLayout
        rl_che_shang_shou_che = mRootView.findViewById(R.id.rl_che_shang_shou_che) as RelativeLayout
        // Only one of the two person-car containers is shown; the hidden one is GONE, so it takes
        // no space in the layout.
        if (mCarType == 0) {
            ll_ge_ren_che.visibility = View.VISIBLE
            ll_jingzhun_ge_ren_che.visibility = View.GONE
        } else {
            ll_ge_ren_che.visibility = View.GONE
            ll_jingzhun_ge_ren_che.visibility = View.VISIBLE
        }

    }

    @SuppressLint("LongLogTag")
    override fun onBindView(data: GAppraiseResultResponse) {
        scv_choose_car_condition.invalidate()
        // The listener is set again on every bind, replacing the previous one. Types 1, 2 and 3
        // map to the high, middle and low price sets; any other type is ignored and leaves the
        // texts unchanged.
        scv_choose_car_condition.setcarStatusClickListener(object : SlideCircleView.CarStatusClickListener {
            override fun onCarStatusClick(type: Int) {
                when (type) {
                    STATUS_CAR_GOOD -> changeCarStatus(STATUS_CAR_GOOD)
                    STATUS_CAR_COMM -> changeCarStatus(STATUS_CAR_COMM)
                    STATUS_CAR_DIFF -> changeCarStatus(STATUS_CAR_DIFF)
                }
            }
        })

        val initModelInfo = data.initModelInfo

        // A present price key whose code is not 1 shows the arrow group; otherwise, for mCarType
        // 1, the header text changes and the second heading is hidden.
        if (data.priceResultKey != null && data.priceResultKey.code != 1) {
            rl_arrow_group.visibility = View.VISIBLE
            val desc = initModelInfo.evalCountDesc + " | " + initModelInfo.recognitionDesc +
                " | " + initModelInfo.recordCountDesc
        } else {

            if (mCarType == 1) {
                tv_che_shang_che.text = "估价结果"
                tv_che_shang_shou_che.visibility = View.GONE
            }


            rl_arrow_group.visibility = View.GONE

        }


        // This step runs after the branch above, so the final visibility of rl_arrow_group depends
        // only on mCarType: visible for 0, gone for any other value.
        if (mCarType == 0) {
            rl_arrow_group.visibility = View.VISIBLE

        } else {
            rl_arrow_group.visibility = View.GONE

        }
        // Every bind starts from the middle condition, whatever the slider showed before.
        changeCarStatus(STATUS_CAR_COMM)


        if (data.initModelInfo != null) {
            // The picture is only loaded, and the animation only started, when the response has
            // model info with a non-empty series picture URL.
            if (!TextUtils.isEmpty(data.initModelInfo.seriesPic)) {
                GlideUtils.loadImage(
                    mContext,
                    data.initModelInfo.seriesPic,
                    iv_sell_and_buy_animator_car,
                    GlideUtils.GlideEnum.AppraiseAnimator
                )
                if (!isAnimator) setAnimator()
            }

        }
    }

    /**
     * Slides the car picture left while stretching it horizontally, both over one second.
     */
    private fun setAnimator() {
        val set = AnimatorSet()
        val curTranslationX = iv_sell_and_buy_animator_car.translationX
        // Given a single target value, ObjectAnimator starts from the property's current value.
        // For example, with translationX at 0 and dp_195 resolving to 390 px, the car ends at -390
        // px while scaleX grows from 0.6 to 1.0.
        set.playTogether(
            ObjectAnimator.ofFloat(
                iv_sell_and_buy_animator_car,
                "translationX",
                curTranslationX - mContext.resources.getDimensionPixelSize(R.dimen.dp_195)
            ),
            ObjectAnimator.ofFloat(iv_sell_and_buy_animator_car, "scaleX", 0.6f, 1.0f)
        )
        set.duration = 1000
        set.start()
        isAnimator = true

    }


    /**
     * Takes the price set for the chosen condition and fills every price view of both layout
     * variants, whichever one is visible.
     */
    private fun changeCarStatus(type: Int) {
        val carStatus: GAppraiseResultResponse.PriceResultKey.CarStatus?
        when (type) {
            STATUS_CAR_GOOD -> {
                // data may still be null here, and the price key or its entry may be missing; any
                // of these gives a null carStatus.
                carStatus = data?.priceResultKey?.high
            }
            STATUS_CAR_COMM -> {
                carStatus = data?.priceResultKey?.middle
            }

            STATUS_CAR_DIFF -> {
                carStatus = data?.priceResultKey?.low
            }
            else -> carStatus = null
        }
        // With no price set, nothing is written and the views keep their previous texts.
        if (carStatus != null) {
            carStatus.shopDisp
            // Values above 100 are cut to whole numbers and smaller ones keep their fraction as
            // toString prints it: 123.7 becomes "123", while 8.5 stays "8.5".
            val price = if (carStatus.shopDisp > 100) {
                carStatus.shopDisp.toInt()
            } else {
                carStatus.shopDisp
            }.toString()
            val unit = "万"
            val sPriceStr = SpannableStringBuilder(price + unit)
            // The digits span [0, price.length) and the unit span after it are both sized by
            // getPriceSize converted from sp to px. EXCLUSIVE_EXCLUSIVE means text inserted at
            // either edge of a span is not covered by it.
            sPriceStr.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price).toFloat())),
                0,
                price.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sPriceStr.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price + unit).toFloat())),
                price.length,
                price.length + unit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_ge_ren_che_value.setTypeface(typeface)
            tv_ge_ren_che_value.text = sPriceStr
            // Builds the range "min-max" with the same above-100 rounding: shopMin 85.5 and
            // shopMax 120.3 give "85.5-120".
            var section: String = if (carStatus.shopMin > 100) {
                carStatus.shopMin.toInt()
            } else {
                carStatus.shopMin
            }.toString() + "-"

            section += if (carStatus.shopMax > 100) {
                carStatus.shopMax.toInt()
            } else {
                carStatus.shopMax
            }.toString()

            // The range is placed into the reference_price_m string resource as its format
            // argument.
            tv_ge_ren_che_area1.text =
                mContext.resources.getString(R.string.reference_price_m, section)

            carStatus.shopGetDisp
            // This second price comes from the shopGet values and is shown in the jingzhun value
            // view.
            val price2 = if (carStatus.shopGetDisp > 100) {
                carStatus.shopGetDisp.toInt()
            } else {
                carStatus.shopGetDisp
            }.toString()
            val sPriceStr2 = SpannableStringBuilder(price2 + unit)
            sPriceStr2.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price2).toFloat())),
                0,
                price2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sPriceStr2.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price2 + unit).toFloat())),
                price2.length,
                price2.length + unit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            tv_jingzhun_che_shang_shou_che_value.text = sPriceStr2
            tv_jingzhun_che_shang_shou_che_value.typeface = typeface
            carStatus.shopGetMin
            var section2: String = if (carStatus.shopGetMin > 100) {
                carStatus.shopGetMin.toInt()
            } else {
                carStatus.shopGetMin
            }.toString() + "-"

            section2 += if (carStatus.shopGetMax > 100) {
                carStatus.shopGetMax.toInt()
            } else {
                carStatus.shopGetMax
            }.toString()
            tv_che_shang_shou_che_area1.typeface = typeface
            // The shopGet range goes into both the plain and the jingzhun area views, so whichever
            // layout is inflated shows it.
            tv_che_shang_shou_che_area1.text =
                mContext.resources.getString(R.string.reference_price_m, section2)
            tv_jingzhun_che_shang_shou_che_area1.typeface = typeface
            tv_jingzhun_che_shang_shou_che_area1.text =
                mContext.resources.getString(R.string.reference_price_m, section2)

            carStatus.shopDisp
            // Built from shopDisp again, the same value as the first price. Unlike the first
            // string, both spans here take their size from price3 alone.
            val price3 = if (carStatus.shopDisp > 100) {
                carStatus.shopDisp.toInt()
            } else {
                carStatus.shopDisp
            }.toString()
            val sPriceStr3 = SpannableStringBuilder(price3 + unit)
            sPriceStr3.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price3).toFloat())),
                0,
                price3.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sPriceStr3.setSpan(
                AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, getPriceSize(price3).toFloat())),
                price3.length,
                price3.length + unit.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tv_che_shang_shou_che_value.text = sPriceStr3
            tv_che_shang_shou_che_value.typeface = typeface
            carStatus.personMin
            // This range uses the person values and fills the che_shang_che area view and the
            // jingzhun counterpart below.
            var section3: String = if (carStatus.personMin > 100) {
                carStatus.personMin.toInt()
            } else {
                carStatus.personMin
            }.toString() + "-"
            section3 += if (carStatus.personMax > 100) {
                carStatus.personMax.toInt()
            } else {
                carStatus.personMax
            }.toString()

            tv_che_shang_che_area1.typeface = typeface
            tv_che_shang_che_area1.text =
                mContext.resources.getString(R.string.reference_price_m, section3)
            tv_che_jingzhun_shang_shou_che_area1.typeface = typeface
            tv_che_jingzhun_shang_shou_che_area1.text =
                mContext.resources.getString(R.string.reference_price_m, section3)
        }
    }


    /**
     * Works like a radio group: clears the selection of all three condition labels, then selects
     * only the given one.
     */
    private fun selectedView(selectedView: TextView) {
        tv_car_status_good.isSelected = false
        tv_car_status_common.isSelected = false
        tv_car_status_diff.isSelected = false
        selectedView.isSelected = true
    }

    /**
     * Snapshots rl_root_view starting at the given top. The height passed on is element 1 of the
     * cached measurement, and both colour arguments are white.
     */
    fun getDrawBitmap(top: Int): Bitmap? {
        rl_root_view.isDrawingCacheEnabled = true
        val shareBitmapUtils = ShareBitmapUtils()
        return shareBitmapUtils.getBitmapFromView(
            rl_root_view,
            top,
            getShortCutHeight()[1],
            mContext.resources.getColor(R.color.white),
            mContext.resources.getColor(R.color.white),
            0
        )
    }

    /**
     * Holds [width, height] once filled; it is never refreshed afterwards.
     */
    private var shortCutHeight: IntArray? = null

    // Measured width and height of the root view, cached on first use
    private fun getShortCutHeight(): IntArray {
        // The values are taken on the first call only. If the root has not been measured yet, both
        // are 0, and those zeros stay cached for every later snapshot.
        if (shortCutHeight == null) {
            if (rl_root_view != null) shortCutHeight = intArrayOf(
                rl_root_view.measuredWidth,
                rl_root_view.measuredHeight
            )
        }
        return shortCutHeight!!
    }

    /**
     * Returns 50 whatever the input, so the digit span and the unit span always end up the same
     * size.
     */
    private fun getPriceSize(price: String?): Int {
        return 50
    }


    /**
     * Condition codes compared against the type passed to onCarStatusClick and used as the
     * argument of changeCarStatus.
     */
    companion object {
        private const val STATUS_CAR_GOOD = 1
        private const val STATUS_CAR_COMM = 2
        private const val STATUS_CAR_DIFF = 3
    }
}
