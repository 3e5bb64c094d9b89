/*
 * Renders an appraisal result card for buying or selling a car: a condition selector with personal
 * and dealer prices, a collapsible market-heat panel, and a collapsible big-data panel. Data
 * arrives through attachBean or onBindView, which both call initPage; that fills the card and
 * restores each panel's open state. Clicks on the condition labels re-render the prices, and
 * clicks on the two panel headers toggle those panels. The big-data panel is fetched over HTTP on
 * first open and cached per appraise type in mBigDataMap. getDrawBitmap renders the card into a
 * bitmap for sharing.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AppraiseActivity;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.interfaces.impl.BigDataRankingRunnable;
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.AppraiseHttp;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ShareBitmapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 买卖车 模块
 */
public class GBuyAndSellAppraiseCtrl2 extends DCtrl<GAppraiseResultResponse> implements View.OnClickListener {
    /** 车辆：好 */
    private static final int STATUS_CAR_GOOD = 1;
    /** 车辆：尚可*/
    private static final int STATUS_CAR_COMM = 2;
    /** 车辆：欠佳 */
    private static final int STATUS_CAR_DIFF = 3;

    // Models
    private Context mContext;
    /**
     * Big-data responses keyed by appraise type (1 for buying, other values for selling). Each
     * response also carries its panel's open flag, so switching type shows that type's own data
     * and expanded state.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, GAppraiseBigDataResponse> mBigDataMap = new HashMap<>();
    // 截屏需要使用的高度
    private int[] shortCutHeight;

    //views
    // 截图需要使用
    private CardView card_view;
    /**
     * Header text above the condition selector, filled from the initial model info's data-source
     * description.
     */
    private TextView tv_car_status_top_msg;
    private TextView tv_car_status_good; // 爱车状态，好
    private TextView tv_car_status_common; // 爱车状态，尚可
    private TextView tv_car_status_diff; // 爱车状态，欠佳
    private TextView tv_ge_ren_che;  // 个人车
    private TextView tv_ge_ren_che_value; // 个人车价格
    /**
     * area1 and area2 together show the personal-car price range: a single formatted line in
     * area1, or a label in area1 with the range in area2, depending on the check in
     * changeCarStatus.
     */
    private TextView tv_ge_ren_che_area1;
    private TextView tv_ge_ren_che_area2;
    private TextView tv_che_shang_che;  // 车商车
    private TextView tv_che_shang_che_value; // 车商车价格
    private TextView tv_che_shang_che_area1;
    private TextView tv_che_shang_che_area2;
    private ImageView iv_hot_arrow;
    private LinearLayout ll_market_hot_ex;
    private TextView tv_market_hot;
    private TextView tv_market_hot_sub;
    /**
     * Rows 1 to 3 of the market-heat panel, filled from entries 0, 1 and 2 of the ModelAnaly data
     * list in that order.
     */
    private TextView tv_left_value1;
    private TextView tv_left_msg1;
    private TextView tv_right_value1_1;
    private TextView tv_right_value1_2;
    private TextView tv_left_value2;
    private TextView tv_left_msg2;
    private TextView tv_right_value2_1;
    private TextView tv_right_value2_2;
    private TextView tv_left_value3;
    private TextView tv_left_msg3;
    private TextView tv_right_value3_1;
    private TextView tv_right_value3_2;
    /**
     * Arrow and expandable body of the big-data panel; initExPageStyle and changeBigDataArea
     * switch them together so the arrow matches visibility.
     */
    private ImageView iv_big_data_arrow;
    private LinearLayout ll_car_big_data_ex;
    /**
     * Each message/ranking pair is filled from the big-data entry at the same index: ownership
     * from 0, average from 1, supply from 2.
     */
    private TextView tv_ownership_msg;
    private LinearLayout ll_ownership_ranking;
    private TextView tv_ave_msg;
    private LinearLayout ll_ave_ranking;
    private TextView tv_supply_msg;
    private LinearLayout ll_supply_msg_ranking;
    /**
     * Its measured height, plus 10, is the height of the shared screenshot bitmap.
     */
    private LinearLayout short_cut_layout;

    /**
     * Clickable headers of the two collapsible panels; both route through onClick.
     */
    private View rl_market_hot;
    private View rl_car_big_data;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        mContext = context;
        View view = View.inflate(context, R.layout.guche_home_buy_sell_appraise_area_layout2, null);
        card_view = (CardView) view.findViewById(R.id.card_view);
        // Corner radius and elevation are both 10dp converted to pixels for the current screen
        // density.
        card_view.setRadius(DisplayUtil.dip2px(context,10));
        card_view.setCardElevation(DisplayUtil.dip2px(context,10));
        tv_car_status_top_msg = (TextView) view.findViewById(R.id.tv_car_status_top_msg);

        tv_car_status_good = (TextView) view.findViewById(R.id.tv_car_status_good);
        tv_car_status_common = (TextView) view.findViewById(R.id.tv_car_status_common);
        tv_car_status_diff = (TextView) view.findViewById(R.id.tv_car_status_diff);
        tv_ge_ren_che = (TextView) view.findViewById(R.id.tv_ge_ren_che);
        tv_ge_ren_che_value = (TextView) view.findViewById(R.id.tv_ge_ren_che_value);
        tv_ge_ren_che_area1 = (TextView) view.findViewById(R.id.tv_ge_ren_che_area1);
        tv_ge_ren_che_area2 = (TextView) view.findViewById(R.id.tv_ge_ren_che_area2);
        tv_che_shang_che = (TextView) view.findViewById(R.id.tv_che_shang_che);
        tv_che_shang_che_value = (TextView) view.findViewById(R.id.tv_che_shang_che_value);
        tv_che_shang_che_area1 = (TextView) view.findViewById(R.id.tv_che_shang_che_area1);
        tv_che_shang_che_area2 = (TextView) view.findViewById(R.id.tv_che_shang_che_area2);
        iv_hot_arrow = (ImageView) view.findViewById(R.id.iv_hot_arrow);
        ll_market_hot_ex = (LinearLayout) view.findViewById(R.id.ll_market_hot_ex);
        tv_market_hot = (TextView) view.findViewById(R.id.tv_market_hot);
        tv_market_hot_sub = (TextView) view.findViewById(R.id.tv_market_hot_sub);
        tv_left_value1 = (TextView) view.findViewById(R.id.tv_left_value1);
        tv_left_msg1 = (TextView) view.findViewById(R.id.tv_left_msg1);
        tv_right_value1_1 = (TextView) view.findViewById(R.id.tv_right_value1_1);
        tv_right_value1_2 = (TextView) view.findViewById(R.id.tv_right_value1_2);
        tv_left_value2 = (TextView) view.findViewById(R.id.tv_left_value2);
        tv_left_msg2 = (TextView) view.findViewById(R.id.tv_left_msg2);
        tv_right_value2_1 = (TextView) view.findViewById(R.id.tv_right_value2_1);
        tv_right_value2_2 = (TextView) view.findViewById(R.id.tv_right_value2_2);
        tv_left_value3 = (TextView) view.findViewById(R.id.tv_left_value3);
        tv_left_msg3 = (TextView) view.findViewById(R.id.tv_left_msg3);
        tv_right_value3_1 = (TextView) view.findViewById(R.id.tv_right_value3_1);
        tv_right_value3_2 = (TextView) view.findViewById(R.id.tv_right_value3_2);
        iv_big_data_arrow = (ImageView) view.findViewById(R.id.iv_big_data_arrow);
        ll_car_big_data_ex = (LinearLayout) view.findViewById(R.id.ll_car_big_data_ex);
        tv_ownership_msg = (TextView) view.findViewById(R.id.tv_ownership_msg);
        ll_ownership_ranking = (LinearLayout) view.findViewById(R.id.ll_ownership_ranking);
        tv_ave_msg = (TextView) view.findViewById(R.id.tv_ave_msg);
        ll_ave_ranking = (LinearLayout) view.findViewById(R.id.ll_ave_ranking);
        tv_supply_msg = (TextView) view.findViewById(R.id.tv_supply_msg);
        ll_supply_msg_ranking = (LinearLayout) view.findViewById(R.id.ll_supply_msg_ranking);
        short_cut_layout = (LinearLayout) view.findViewById(R.id.short_cut_layout);

        rl_market_hot = view.findViewById(R.id.rl_market_hot);
        rl_market_hot.setOnClickListener(this);
        rl_car_big_data = view.findViewById(R.id.rl_car_big_data);
        rl_car_big_data.setOnClickListener(this);

        tv_car_status_good.setOnClickListener(this);
        tv_car_status_common.setOnClickListener(this);
        tv_car_status_diff.setOnClickListener(this);
        return view;
    }

    @Override
    public void attachBean(GAppraiseResultResponse b) {
        super.attachBean(b);
        initPage();
    }

    @Override
    protected void onBindView(View inflateView, BaseViewHolder h) {
        initPage();
    }

    /**
     * Draws card_view into a bitmap of the given width. The height comes from getShortCutHeight,
     * and the background colour and padding come from resources. The height is fixed at its first
     * computation, so later size changes of the card are not reflected.
     */
    public Bitmap getDrawBitmap(int width) {
        getRootView().setDrawingCacheEnabled(true);
        ShareBitmapUtils bitmapUtils = new ShareBitmapUtils();
        return bitmapUtils.getBitmapFromView(card_view, width, getShortCutHeight()[1],
                mContext.getResources().getColor(R.color.color_guche_result_bg),
                mContext.getResources().getDimensionPixelSize(R.dimen.cardview_padding));
    }

    /**
     * Computes {card width, screenshot layout height + 10} on the first call and returns the same
     * array afterwards. It should first be called after layout: measured sizes read before then
     * are 0, and the array is never recomputed.
     */
    public int[] getShortCutHeight() {
        if (null == shortCutHeight) {
            shortCutHeight = new int[]{card_view.getMeasuredWidth(), short_cut_layout.getMeasuredHeight()+10};
        }
        return shortCutHeight;
    }

    /**
     * Runs only once both data and the root view exist, so an early attachBean is harmless and the
     * later onBindView fills the page. The order matters: the condition prices, the heat panel and
     * the colours are set before initExPageStyle restores the expand states of the panels just
     * filled.
     */
    private void initPage() {
        if (null != mData && null != getRootView()) {
            getRootView().setDrawingCacheEnabled(true);
            tv_car_status_top_msg.setText(mData.getInitModelInfo().getDataFromDesc());
            // Each render selects the middle condition, so a good or poor selection made earlier
            // is reset to the middle one when the card is rebound.
            changeCarStatus(STATUS_CAR_COMM);
            changeCarHot(mData.getModelAnaly());
            changeStyle(mData.getAppraiseType());
            initExPageStyle();
        }
    }

    private void initExPageStyle() {
        // The heat panel's open flag lives on the ModelAnaly object inside mData, so a rebind with
        // the same data restores it. Null analysis data counts as closed.
        boolean isOpenHot = mData.getModelAnaly() != null && mData.getModelAnaly().isOpen();
        ll_market_hot_ex.setVisibility(isOpenHot ? View.VISIBLE : View.GONE);
        iv_hot_arrow.setImageResource(isOpenHot ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
        // The big-data panel counts as open only if a response for the current appraise type is
        // cached and its flag is set. With no cached entry it stays collapsed.
        GAppraiseBigDataResponse response = mBigDataMap.get(mData.getAppraiseType());
        boolean isOPenBigData = (response!=null && response.isOpen());
        ll_car_big_data_ex.setVisibility(isOPenBigData ? View.VISIBLE : View.GONE);
        iv_big_data_arrow.setImageResource(isOPenBigData ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
    }

    /**
     * Appraise type 1 (buying) uses the buy selector backgrounds and color_D79E4B; any other type
     * uses the sell selectors and color_7799DD. The chosen colour goes to both price values and
     * the three heat-row values.
     */
    private void changeStyle(int appraiseType) {
    	int textColor2;
        // 1 为买车，其余为卖车
        if (appraiseType == 1) {
            textColor2 = mContext.getResources().getColor(R.color.color_D79E4B);
            tv_car_status_common.setBackgroundResource(R.drawable.selector_car_buy_status);
            tv_car_status_good.setBackgroundResource(R.drawable.selector_car_buy_status);
            tv_car_status_diff.setBackgroundResource(R.drawable.selector_car_buy_status);
        }else{
            textColor2 = mContext.getResources().getColor(R.color.color_7799DD);
            tv_car_status_common.setBackgroundResource(R.drawable.selector_car_sell_status);
            tv_car_status_good.setBackgroundResource(R.drawable.selector_car_sell_status);
            tv_car_status_diff.setBackgroundResource(R.drawable.selector_car_sell_status);
        }
        
        tv_ge_ren_che_value.setTextColor(textColor2);
        tv_che_shang_che_value.setTextColor(textColor2);

        tv_left_value1.setTextColor(textColor2);
        tv_left_value2.setTextColor(textColor2);
        tv_left_value3.setTextColor(textColor2);
	}
    
    /**
     * Null analysis data hides the whole heat section. Otherwise the data list must hold at least
     * three entries, since indices 0, 1 and 2 are read directly.
     */
    private void changeCarHot(GAppraiseResultResponse.ModelAnaly carHot) {
        if (null == carHot) {
            rl_market_hot.setVisibility(View.GONE);
        } else {
            rl_market_hot.setVisibility(View.VISIBLE);
            tv_market_hot.setText(carHot.getTitle());
            tv_market_hot_sub.setText(carHot.getSubTitle());
            // Builds value plus unit, with the value at 25sp and the unit at 16sp. For example,
            // value "85" and unit "%" give "85%": characters 0–2 at 25sp and 2–3 at 16sp.
            String value1 = carHot.getData().get(0).getValue();
            String valueStr1 = value1 + carHot.getData().get(0).getUnit();
            SpannableStringBuilder valueSpan1 = new SpannableStringBuilder(valueStr1);
            valueSpan1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(tv_left_value1.getContext(), 25)),
                    0, value1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueSpan1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(tv_left_value1.getContext(), 16)),
                    value1.length(), valueStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value1.setText(valueSpan1);
            tv_left_msg1.setText(carHot.getData().get(0).getValueText());
            tv_right_value1_1.setText(carHot.getData().get(0).getTitle());
            // An empty subtitle hides the second right-hand line instead of leaving a blank gap.
            // The same rule applies to rows 2 and 3.
            if (TextUtils.isEmpty(carHot.getData().get(0).getSubTitle())) {
                tv_right_value1_2.setVisibility(View.GONE);
            } else {
                tv_right_value1_2.setVisibility(View.VISIBLE);
                tv_right_value1_2.setText(carHot.getData().get(0).getSubTitle());
            }

            // Rows 2 and 3 repeat row 1's span and subtitle logic on entries 1 and 2.
            String value2 = carHot.getData().get(1).getValue();
            String valueStr2 = value2 + carHot.getData().get(1).getUnit();
            SpannableStringBuilder valueSpan2 = new SpannableStringBuilder(valueStr2);
            valueSpan2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 25)),
                    0, value2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueSpan2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16)),
                    value2.length(), valueStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value2.setText(valueSpan2);
            tv_left_msg2.setText(carHot.getData().get(1).getValueText());
            tv_right_value2_1.setText(carHot.getData().get(1).getTitle());
            if (TextUtils.isEmpty(carHot.getData().get(1).getSubTitle())) {
                tv_right_value2_2.setVisibility(View.GONE);
            } else {
                tv_right_value2_2.setVisibility(View.VISIBLE);
                tv_right_value2_2.setText(carHot.getData().get(1).getSubTitle());
            }

            String value3 = carHot.getData().get(2).getValue();
            String valueStr3 = value3 + carHot.getData().get(2).getUnit();
            SpannableStringBuilder valueSpan3 = new SpannableStringBuilder(valueStr3);
            valueSpan3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 25)),
                    0, value3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueSpan3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16)),
                    value3.length(), valueStr3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value3.setText(valueSpan3);
            tv_left_msg3.setText(carHot.getData().get(2).getValueText());
            tv_right_value3_1.setText(carHot.getData().get(2).getTitle());
            if (TextUtils.isEmpty(carHot.getData().get(2).getSubTitle())) {
                tv_right_value3_2.setVisibility(View.GONE);
            } else {
                tv_right_value3_2.setVisibility(View.VISIBLE);
                tv_right_value3_2.setText(carHot.getData().get(2).getSubTitle());
            }
        }
    }

    /**
     * Good maps to the high price result, common to the middle one and poor to the low one. An
     * unknown status selects no label and leaves curCarStatus null, so nothing on screen changes.
     */
    private void changeCarStatus(int status) {
        GAppraiseResultResponse.PriceResultKey.CarStatus curCarStatus = null;
        switch (status) {
            case STATUS_CAR_GOOD:
                selectedTextView(tv_car_status_good);
                curCarStatus = mData.getPriceResultKey().getHigh();
                break;
            case STATUS_CAR_COMM:
                selectedTextView(tv_car_status_common);
                curCarStatus = mData.getPriceResultKey().getMiddle();
                break;
            case STATUS_CAR_DIFF:
                selectedTextView(tv_car_status_diff);
                curCarStatus = mData.getPriceResultKey().getLow();
                break;
        }
        if (curCarStatus != null) {
            tv_ge_ren_che.setText(curCarStatus.getPersonText());
            // The price number is followed by "万". The number's size comes from getPriceSize and
            // the unit's size is 16sp. For example, "12.5" (4 characters) gets 50sp, giving
            // "12.5万" with a large number and a small unit.
            String disGRValue = String.valueOf(curCarStatus.getPersonDisp());
            String disGRValueText = disGRValue + "万";
            SpannableStringBuilder disGRValueSpan = new SpannableStringBuilder(disGRValueText);
            disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,getPriceSize(disGRValue))),
                    0, disGRValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,16)),
                    disGRValue.length(), disGRValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_ge_ren_che_value.setText(disGRValueSpan);
            // Range text is min, hyphen, max, built by string concatenation of the two values.
            String areaGRPrice = curCarStatus.getPersonMin() + "-" + curCarStatus.getPersonMax();
            // When either shop bound exceeds 100, the label (reference_price) and the range
            // (price_and_unit) are split across two views. Otherwise area2 is hidden and area1
            // shows both in one reference_price_m string.
            if (curCarStatus.getShopMin() > 100d || curCarStatus.getShopMax() > 100d) {
                tv_ge_ren_che_area2.setVisibility(View.VISIBLE);
            	tv_ge_ren_che_area1.setText(R.string.reference_price);
                tv_ge_ren_che_area2.setText(mContext.getResources()
                        .getString(R.string.price_and_unit, areaGRPrice));
            } else {
                tv_ge_ren_che_area2.setVisibility(View.GONE);
                tv_ge_ren_che_area1.setText(mContext.getResources()
                        .getString(R.string.reference_price_m, areaGRPrice));
            }

            // The dealer block mirrors the personal block, using the shop text, display value and
            // range.
            tv_che_shang_che.setText(curCarStatus.getShopText());
            String disShopValue = String.valueOf(curCarStatus.getShopDisp());
            String disShopValueText = disShopValue + "万";
            SpannableStringBuilder disShopValueSpan = new SpannableStringBuilder(disShopValueText);
            disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,getPriceSize(disShopValue))),
                    0, disShopValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext,16)),
                    disShopValue.length(), disShopValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_che_shang_che_value.setText(disShopValueSpan);
            // The same more-than-100 check on the shop bounds chooses between the two-line and
            // one-line layouts for the dealer range.
            String areaCSPrice = curCarStatus.getShopMin() + "-" + curCarStatus.getShopMax();
            if (curCarStatus.getShopMin() > 100d || curCarStatus.getShopMax() > 100d) {
                tv_che_shang_che_area2.setVisibility(View.VISIBLE);
            	tv_che_shang_che_area1.setText(mContext.getResources().getString(R.string.reference_price));
                tv_che_shang_che_area2.setText(mContext.getResources()
                        .getString(R.string.price_and_unit, areaCSPrice));
            } else {
                tv_che_shang_che_area2.setVisibility(View.GONE);
                tv_che_shang_che_area1.setText(mContext.getResources()
                        .getString(R.string.reference_price_m, areaCSPrice));
            }
        }
    }
    
    /**
     * Returns a size in sp that shrinks for longer price strings: empty or up to 4 characters
     * gives 50, exactly 5 gives 40, and 6 or more gives 35. For example, "123.4" gives 40 and
     * "1234.5" gives 35.
     */
    public int getPriceSize(String value){
    	if(TextUtils.isEmpty(value)){
    		return 50;
    	}
    	if(value.length()>4){
    		return value.length() == 5 ? 40 : 35;
    	}
    	return 50;
    }

    /**
     * Keeps exactly one condition label selected, so the selector drawables highlight only the
     * current one.
     */
    private void selectedTextView(TextView tv) {
        tv_car_status_good.setSelected(false);
        tv_car_status_common.setSelected(false);
        tv_car_status_diff.setSelected(false);
        tv.setSelected(true);
    }

    /**
     * Flips the heat panel and writes the new state back to ModelAnaly, which initExPageStyle
     * reads on the next render. It is reached only from the header click, and changeCarHot makes
     * that header visible only when the analysis data is non-null.
     */
    private void changeHotArea() {
        boolean open = !mData.getModelAnaly().isOpen();
        ll_market_hot_ex.setVisibility(open ? View.VISIBLE : View.GONE);
        iv_hot_arrow.setImageResource(open ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
        mData.getModelAnaly().setOpen(open);
    }

    /**
     * Flips the big-data panel and stores the new flag on the cached response. A cached entry must
     * exist for the current type; onClick and initBigExPage call this only after confirming one.
     */
    private void changeBigDataArea() {
        boolean isOPen = !mBigDataMap.get(mData.getAppraiseType()).isOpen();
        ll_car_big_data_ex.setVisibility(isOPen ? View.VISIBLE : View.GONE);
        iv_big_data_arrow.setImageResource(isOPen ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
        mBigDataMap.get(mData.getAppraiseType()).setOpen(isOPen);
    }

    /**
     * Shows the activity's loading dialog when the context is an AppraiseActivity, then requests
     * big data from the URL in mData's ModelBigData. Both the success and error callbacks dismiss
     * the dialog.
     */
    private void getAppraiseBigData() {
        if (mContext instanceof AppraiseActivity) {
            ((AppraiseActivity) mContext).showLoadDialog();
        }
        String url = mData.getModelBigData().getUrl();
        AppraiseHttp.getAppraiseDetailBigData(url, new BaseCallBack<GAppraiseBigDataResponse>() {
            @Override
            public void onResponse(GAppraiseBigDataResponse response) {
                if (mContext instanceof AppraiseActivity) {
                    ((AppraiseActivity) mContext).dismissLoadDialog();
                }
                // Responses are cached per appraise type, so switching between buy and sell keeps
                // each type's data and open state. initExPageStyle reads the same key. A response
                // with code "-1" is not cached, so a later tap fetches again.
                if (null != response && !"-1".equals(response.getCode())) {
                    mBigDataMap.put(mData.getAppraiseType(), response);
                }
                // Runs even when nothing was cached; initBigExPage then finds no entry and leaves
                // the panel untouched.
                initBigExPage();
            }

            @Override
            public void onError(int code, Exception ex) {
                // On failure nothing is cached, so the next header tap tries the request again.
                super.onError(code, ex);
                if (mContext instanceof AppraiseActivity) {
                    ((AppraiseActivity) mContext).dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Reads the freshly cached response for the current type, toggles the panel through
     * changeBigDataArea, then fills the three titles. Since changeBigDataArea flips the stored
     * flag, a response whose flag starts false is shown expanded. The response data must hold at
     * least three entries.
     */
    private void initBigExPage() {
        final GAppraiseBigDataResponse response = mBigDataMap.get(mData.getAppraiseType());
        // A response with code "-1" is neither cached, opened nor filled. A later tap finds no
        // entry and fetches again.
        if (null != response && !"-1".equals(response.getCode())) {
            changeBigDataArea();
            tv_ownership_msg.setText(response.getData().get(0).getTitle());
            tv_ave_msg.setText(response.getData().get(1).getTitle());
            tv_supply_msg.setText(response.getData().get(2).getTitle());

            // post queues each ranking runnable on its container's message queue, so it runs after
            // the current pass. Each runnable receives its container, the data entry at the
            // matching index, the appraise type and the city id from the initial model info.
            ll_ownership_ranking.post(new BigDataRankingRunnable(ll_ownership_ranking,
                    response.getData().get(0), mData.getAppraiseType(), mData.getInitModelInfo().getCityId()));
            ll_ave_ranking.post(new BigDataRankingRunnable(ll_ave_ranking, response.getData().get(1),
                    mData.getAppraiseType(), mData.getInitModelInfo().getCityId()));
            ll_supply_msg_ranking.post(new BigDataRankingRunnable(ll_supply_msg_ranking,
                    response.getData().get(2), mData.getAppraiseType(), mData.getInitModelInfo().getCityId()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_status_good:
                changeCarStatus(STATUS_CAR_GOOD);
                break;
            case R.id.tv_car_status_common:
                changeCarStatus(STATUS_CAR_COMM);
                break;
            case R.id.tv_car_status_diff:
                changeCarStatus(STATUS_CAR_DIFF);
                break;
            case R.id.rl_market_hot:
                changeHotArea();
                break;
            case R.id.rl_car_big_data:
                // The first tap for an appraise type fetches and caches the data, and opens the
                // panel once it arrives. Later taps only toggle the cached entry without a network
                // call.
                if (mBigDataMap.get(mData.getAppraiseType()) == null) {
                    getAppraiseBigData();
                } else {
                    changeBigDataArea();
                }
                break;
            default:
                break;
        }
    }
}
