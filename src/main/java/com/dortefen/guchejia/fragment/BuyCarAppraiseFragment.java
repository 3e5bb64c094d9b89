/*
 * Shows a used-car appraisal result that arrives as a serialized GAppraiseResultResponse in the
 * fragment arguments. getArgument stores it, initView binds the views and registers the clickable
 * ones, and onActivityCreated calls initPage to fill the condition prices and the market section.
 * Clicks switch among three car-condition price sets or expand the market and big-data sections.
 * Big data is fetched over HTTP only on the first click of its header and is then kept in
 * mBigData. getDrawBitmap and getShortCutHeight render the card into a bitmap whose size is
 * measured once and cached.
 */
package com.dortefen.guchejia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AppraiseActivity;
import com.dortefen.guchejia.common.fragment.BaseFragment;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.interfaces.impl.BigDataRankingRunnable;
import com.dortefen.guchejia.net.Response.GAppraiseBigDataResponse;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.net.callback.BaseCallBack;
import com.dortefen.guchejia.net.http.AppraiseHttp;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ShareBitmapUtils;

import java.util.List;

/**
 * 购车评估 - 估车价结果页
 */
public class BuyCarAppraiseFragment extends BaseFragment {

    /**
     * Its measured height, plus 10, becomes the bitmap height used in getDrawBitmap.
     */
    private LinearLayout short_cut_layout;
    private CardView card_view;

    /* 汽车状态 */
    private TextView tv_car_status_top_msg;
    private TextView tv_car_status_good;
    private TextView tv_car_status_common;
    private TextView tv_car_status_diff;

    /**
     * Condition codes passed to changeCarStatus: 1 picks the high price set, 2 the middle and 3
     * the low. Any other value changes nothing.
     */
    private static final int STATUS_CAR_GOOD = 1;
    private static final int STATUS_CAR_COMM = 2;
    private static final int STATUS_CAR_DIFF = 3;

    private TextView tv_ge_ren_che;
    private TextView tv_ge_ren_che_value;
    private TextView tv_ge_ren_che_area1;
    private TextView tv_ge_ren_che_area2;
    private TextView tv_che_shang_che;
    private TextView tv_che_shang_che_value;
    private TextView tv_che_shang_che_area1;
    private TextView tv_che_shang_che_area2;

    /* 市场行情 */
    private View rl_market_hot;
    private ImageView iv_hot_arrow;
    private LinearLayout ll_market_hot_ex;
    private TextView tv_market_hot;
    private TextView tv_market_hot_sub;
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

    /* 车况大数据 */
    private View rl_car_big_data;
    private ImageView iv_big_data_arrow;
    private LinearLayout ll_car_big_data_ex;
    private TextView tv_ownership_msg;
    private LinearLayout ll_ownership_ranking;
    private TextView tv_ave_msg;
    private LinearLayout ll_ave_ranking;
    private TextView tv_supply_msg;
    private LinearLayout ll_supply_msg_ranking;


    /**
     * Filled only from the arguments. When it is null, initPage skips all filling.
     */
    private GAppraiseResultResponse mData;
    /**
     * Stays null until the first big-data request returns. onClick uses that null to decide
     * between fetching and just toggling.
     */
    private GAppraiseBigDataResponse mBigData;
    /**
     * Both open flags start false, so the two sections begin collapsed. They are flipped only by
     * changeHotArea and changeBigDataArea.
     */
    private boolean mHotIsOpen;
    private boolean mBigDataOpen;


    /**
     * Cached pair of card width and snapshot height. It is computed on the first call to
     * getShortCutHeight and never recomputed.
     */
    private int[] shortCutHeight;

    @Override
    protected void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The result object is read under the key "dataAppraise". If the bundle is missing,
            // mData stays null.
            mData = (GAppraiseResultResponse) bundle.getSerializable("dataAppraise");
        }
    }

    @Override
    protected void initView(View view) {
        card_view = (CardView) view.findViewById(R.id.card_view);
        // Radius and elevation of 10dp are both converted to pixels through DisplayUtil.
        card_view.setRadius(DisplayUtil.dip2px(getContext(), 10));
        card_view.setCardElevation(DisplayUtil.dip2px(getContext(), 10));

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
        // The fragment is its own click listener, so every registered view is handled in onClick
        // by view id.
        rl_market_hot.setOnClickListener(this);
        rl_car_big_data = view.findViewById(R.id.rl_car_big_data);
        rl_car_big_data.setOnClickListener(this);
        tv_car_status_good.setOnClickListener(this);
        tv_car_status_common.setOnClickListener(this);
        tv_car_status_diff.setOnClickListener(this);

    }

    /**
     * No controllers are used; all filling happens in initPage and the click handlers.
     */
    @Override
    protected void initData(List<DCtrl> mControllers) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragemnt_buy_appraise;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPage runs here and uses the view fields that initView must already have bound.
        initPage();
    }

    private void initPage() {
        if (mData != null) {
            tv_car_status_top_msg.setText(mData.getInitModelInfo().getDataFromDesc());

            // The page opens with the middle ("common") condition selected.
            changeCarStatus(STATUS_CAR_COMM);

            changeCarHot(mData.getModelAnaly());

        }
    }

    /**
     * Hides the market section when there is no analysis. Otherwise it fills three fixed rows from
     * data entries 0, 1 and 2, so the list must hold at least three entries. Each row's value and
     * unit are joined into one string with two size spans. For example, value "35" with unit "%"
     * gives "35%": characters 0–2 render at 25sp and 2–3 at 16sp.
     */
    private void changeCarHot(GAppraiseResultResponse.ModelAnaly modelAnaly) {
        if (modelAnaly == null) {
            rl_market_hot.setVisibility(View.GONE);
        } else {
            rl_market_hot.setVisibility(View.VISIBLE);

            tv_market_hot.setText(modelAnaly.getTitle());
            tv_market_hot_sub.setText(modelAnaly.getSubTitle());

            String value1 = modelAnaly.getData().get(0).getValue();
            String valueStr1 = value1 + modelAnaly.getData().get(0).getUnit();
            SpannableStringBuilder span1 = new SpannableStringBuilder(valueStr1);
            span1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 25)), 0, value1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 16)), value1.length(), valueStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value1.setText(span1);
            tv_left_msg1.setText(modelAnaly.getData().get(0).getValueText());
            tv_right_value1_1.setText(modelAnaly.getData().get(0).getTitle());
            // TextUtils.isEmpty is true for null or "", so a missing subtitle hides the second
            // right-hand line instead of showing blank text.
            if (TextUtils.isEmpty(modelAnaly.getData().get(0).getSubTitle())) {
                tv_right_value1_2.setVisibility(View.GONE);
            } else {
                tv_right_value1_2.setVisibility(View.VISIBLE);
                tv_right_value1_2.setText(modelAnaly.getData().get(0).getSubTitle());
            }


            // The second row is built the same way from entry 1.
            String value2 = modelAnaly.getData().get(1).getValue();
            String valueStr2 = value2 + modelAnaly.getData().get(1).getUnit();
            SpannableStringBuilder span2 = new SpannableStringBuilder(valueStr2);
            span2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 25)), 0, value2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 16)), value2.length(), valueStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value2.setText(span2);
            tv_left_msg2.setText(modelAnaly.getData().get(1).getValueText());
            tv_right_value2_1.setText(modelAnaly.getData().get(1).getTitle());
            if (TextUtils.isEmpty(modelAnaly.getData().get(1).getSubTitle())) {
                tv_right_value2_2.setVisibility(View.GONE);
            } else {
                tv_right_value2_2.setVisibility(View.VISIBLE);
                tv_right_value2_2.setText(modelAnaly.getData().get(1).getSubTitle());
            }


            // The third row is built the same way from entry 2.
            String value3 = modelAnaly.getData().get(2).getValue();
            String valueStr3 = value3 + modelAnaly.getData().get(2).getUnit();
            SpannableStringBuilder span3 = new SpannableStringBuilder(valueStr3);
            span3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 25)), 0, value3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 16)), value3.length(), valueStr3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left_value3.setText(span3);
            tv_left_msg3.setText(modelAnaly.getData().get(2).getValueText());
            tv_right_value3_1.setText(modelAnaly.getData().get(2).getTitle());
            if (TextUtils.isEmpty(modelAnaly.getData().get(2).getSubTitle())) {
                tv_right_value3_2.setVisibility(View.GONE);
            } else {
                tv_right_value3_2.setVisibility(View.VISIBLE);
                tv_right_value3_2.setText(modelAnaly.getData().get(2).getSubTitle());
            }
        }
    }

    /* 切换评估的车况 */
    private void changeCarStatus(int status) {
        // Stays null for an unknown status code. In that case neither the selection nor any price
        // text changes.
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
            // The displayed price is stringified and gets a "万" suffix. Its digits are sized by
            // getPriceSize and the suffix is fixed at 16sp. For example, "12.5" becomes "12.5万":
            // four characters at 50sp, then the suffix.
            String disGRValue = String.valueOf(curCarStatus.getPersonDisp());
            String disGRValueText = disGRValue + "万";
            SpannableStringBuilder disGRValueSpan = new SpannableStringBuilder(disGRValueText);
            disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), getPriceSize(disGRValue))),
                    0, disGRValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 16)),
                    disGRValue.length(), disGRValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_ge_ren_che_value.setText(disGRValueSpan);
            // The range text is built as "min-max" from the person price bounds.
            String areaGRPrice = curCarStatus.getPersonMin() + "-" + curCarStatus.getPersonMax();
            // When either shop bound exceeds 100, the label and range go on two views (the second
            // shown). Otherwise one view shows the label and range together and the second is
            // hidden.
            if (curCarStatus.getShopMin() > 100 || curCarStatus.getShopMax() > 100) {
                tv_ge_ren_che_area2.setVisibility(View.VISIBLE);
                tv_ge_ren_che_area1.setText(getString(R.string.reference_price));
                tv_ge_ren_che_area2.setText(getString(R.string.price_and_unit, areaGRPrice));
            } else {
                tv_ge_ren_che_area2.setVisibility(View.GONE);
                tv_ge_ren_che_area1.setText(getString(R.string.reference_price_m, areaGRPrice));
            }

            tv_che_shang_che.setText(curCarStatus.getShopText());
            // The shop price follows the same suffix and sizing steps as the person price above.
            String disShopValue = String.valueOf(curCarStatus.getShopDisp());
            String disShopValueText = disShopValue + "万";
            SpannableStringBuilder disShopValueSpan = new SpannableStringBuilder(disShopValueText);
            disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), getPriceSize(disShopValue))),
                    0, disShopValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(), 16)),
                    disShopValue.length(), disShopValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_che_shang_che_value.setText(disShopValueSpan);
            // The range text is built as "min-max" from the shop bounds.
            String areaCSPrice = curCarStatus.getShopMin() + "-" + curCarStatus.getShopMax();
            // The same over-100 test on the shop bounds chooses between the two-view and one-view
            // layouts.
            if (curCarStatus.getShopMin() > 100 || curCarStatus.getShopMax() > 100) {
                tv_che_shang_che_area2.setVisibility(View.VISIBLE);
                tv_che_shang_che_area1.setText(getString(R.string.reference_price));
                tv_che_shang_che_area2.setText(getString(R.string.price_and_unit, areaCSPrice));
            } else {
                tv_che_shang_che_area2.setVisibility(View.GONE);
                tv_che_shang_che_area1.setText(getString(R.string.reference_price_m, areaCSPrice));
            }
        }
    }

    /**
     * Picks a text size in sp from the string length so longer prices still fit. Null, empty or up
     * to four characters gives 50, exactly five gives 40, and six or more gives 35. For example,
     * "123.45" has six characters and returns 35.
     */
    public int getPriceSize(String price) {
        if (!TextUtils.isEmpty(price) && price.length() > 4) {
            if (price.length() == 5) {
                return 40;
            } else {
                return 35;
            }
        }
        return 50;
    }


    /**
     * Clears all three condition tabs before selecting one, so exactly one tab appears selected
     * after each call.
     */
    private void selectedTextView(TextView tv) {
        tv_car_status_good.setSelected(false);
        tv_car_status_common.setSelected(false);
        tv_car_status_diff.setSelected(false);

        tv.setSelected(true);
    }

    /**
     * Flips the market section open or closed. The arrow shows the "up" image while open and the
     * "pull" image while closed.
     */
    private void changeHotArea() {
        mHotIsOpen = !mHotIsOpen;

        ll_market_hot_ex.setVisibility(mHotIsOpen ? View.VISIBLE : View.GONE);
        iv_hot_arrow.setImageResource(mHotIsOpen ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
    }

    /**
     * Flips the big-data section in the same way as changeHotArea.
     */
    private void changeBigDataArea() {
        mBigDataOpen = !mBigDataOpen;

        ll_car_big_data_ex.setVisibility(mBigDataOpen ? View.VISIBLE : View.GONE);
        iv_big_data_arrow.setImageResource(mBigDataOpen ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
    }


    /**
     * A loading dialog is shown only when the host is AppraiseActivity. The request URL comes from
     * the model big-data entry of mData.
     */
    private void getAppraiseBigData() {
        if (getActivity() instanceof AppraiseActivity) {
            ((AppraiseActivity) getActivity()).showLoadDialog();
        }
        String bigDataUrl = mData.getModelBigData().getUrl();
        AppraiseHttp.getAppraiseDetailBigData(bigDataUrl, new BaseCallBack<GAppraiseBigDataResponse>() {
            @Override
            public void onResponse(GAppraiseBigDataResponse bigData) {

                // The dialog is dismissed on both the success and error paths, so it is never left
                // showing after a reply.
                if (getActivity() instanceof AppraiseActivity) {
                    ((AppraiseActivity) getActivity()).dismissLoadDialog();
                }
                // Any response, including one with code "-1", is stored here. Later clicks then
                // only toggle the section and never fetch again.
                mBigData = bigData;

                // This first successful fetch opens the section, since the open flag is still
                // false at that point. The section is then filled.
                changeBigDataArea();
                initBigExPage();
            }

            @Override
            public void onError(int code, Exception e) {

                if (getActivity() instanceof AppraiseActivity) {
                    ((AppraiseActivity) getActivity()).dismissLoadDialog();
                }
                // On error mBigData stays null, so the next click on the header retries the
                // request.
                e.printStackTrace();
            }
        });
    }

    private void initBigExPage() {
        // A code of "-1" leaves the section's texts and rankings unfilled. Otherwise data entries
        // 0, 1 and 2 must all exist.
        if (mBigData != null && !"-1".equals(mBigData.getCode())) {
            tv_ownership_msg.setText(mBigData.getData().get(0).getTitle());
            tv_ave_msg.setText(mBigData.getData().get(1).getTitle());
            tv_supply_msg.setText(mBigData.getData().get(2).getTitle());

            // post queues each ranking runnable on the container's UI thread to run later rather
            // than inline. Each one receives its container, its data entry, the value 1 and the
            // city id from the initial model info.
            ll_ownership_ranking.post(new BigDataRankingRunnable(ll_ownership_ranking, mBigData.getData().get(0), 1, mData.getInitModelInfo().getCityId()));

            ll_ave_ranking.post(new BigDataRankingRunnable(ll_ave_ranking, mBigData.getData().get(1), 1, mData.getInitModelInfo().getCityId()));

            ll_supply_msg_ranking.post(new BigDataRankingRunnable(ll_supply_msg_ranking, mBigData.getData().get(2), 1, mData.getInitModelInfo().getCityId()));
        }
    }


    @Override
    public void onClick(View view) {
        // BaseFragment's own click handling runs first, then the id switch below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_car_big_data:
                // The first tap fetches the data, which also opens the section. Later taps only
                // toggle it.
                if (mBigData == null) {
                    getAppraiseBigData();
                } else {
                    changeBigDataArea();
                }
                break;
            case R.id.rl_market_hot:
                changeHotArea();
                break;
            case R.id.tv_car_status_good:
                changeCarStatus(STATUS_CAR_GOOD);
                break;
            case R.id.tv_car_status_common:
                changeCarStatus(STATUS_CAR_COMM);
                break;
            case R.id.tv_car_status_diff:
                changeCarStatus(STATUS_CAR_DIFF);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing cache is enabled on the root view every time the fragment resumes.
        getRootView().setDrawingCacheEnabled(true);
    }

    /**
     * Renders card_view into a bitmap of the given width and the cached snapshot height. The
     * result-background color and the card padding dimension are also passed to ShareBitmapUtils.
     */
    public Bitmap getDrawBitmap(int width) {
        ShareBitmapUtils bitmapUtils = new ShareBitmapUtils();
        return bitmapUtils.getBitmapFromView(card_view, width, getShortCutHeight()[1], getResources().getColor(R.color.color_guche_result_bg),
                getResources().getDimensionPixelSize(R.dimen.cardview_padding));
    }

    public int[] getShortCutHeight() {
        if (shortCutHeight == null) {
            // Uses measured sizes, which read 0 before layout. Because the first result is cached,
            // a call made before layout keeps zeros. For example, a measured layout height of 800
            // gives a stored height of 810.
            shortCutHeight = new int[]{card_view.getMeasuredWidth(), short_cut_layout.getMeasuredHeight() + 10};
        }
        return shortCutHeight;
    }
}
