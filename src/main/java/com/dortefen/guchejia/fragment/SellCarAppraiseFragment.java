/*
 * Shows the valuation result for one car, taken from the Bundle argument "dataAppraise", and lets
 * the user switch between three condition tabs. Each tab redraws the personal-sale and dealer
 * price blocks. Two collapsible sections follow: a market-heat panel filled once from the result,
 * and a big-data panel fetched over HTTP on its first open and reused after that. The views must
 * be bound in initView and mData read in getArgument before onActivityCreated fills the page. The
 * host can then turn the card into a Bitmap sized from the measured screenshot layout.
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
 * 车辆估值
 */
public class SellCarAppraiseFragment extends BaseFragment {
  /**
   * Tab codes passed to changeCarStatus: 1 reads the high price set, 2 the middle set and 3 the
   * low set. Any other value matches no case and changes nothing.
   */
  private static final int STATUS_CAR_GOOD = 1;
  private static final int STATUS_CAR_COMM = 2;
  private static final int STATUS_CAR_DIFF = 3;

  private CardView card_view;

  private TextView tv_car_status_top_msg;
  private TextView tv_car_status_good;
  private TextView tv_car_status_common;
  private TextView tv_car_status_diff;
  private TextView tv_ge_ren_che;
  private TextView tv_ge_ren_che_value;
  private TextView tv_ge_ren_che_area1;
  private TextView tv_ge_ren_che_area2;
  private TextView tv_che_shang_che;
  private TextView tv_che_shang_che_value;
  private TextView tv_che_shang_che_area1;
  private TextView tv_che_shang_che_area2;

  private View rl_market_hot;
  private ImageView iv_hot_arrow;
  private LinearLayout ll_market_hot_ex;
  /**
   * Whether the market-heat details are shown. It starts false, so the first tap on the header
   * opens them.
   */
  private boolean mHotIsOpne;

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
   * Whether the big-data details are shown. It is toggled only by changeBigDataArea, which first
   * runs when a fetch succeeds.
   */
  private boolean mBigDataOpen;

  // 截图
  private LinearLayout short_cut_layout;

  // 数据源
  private GAppraiseResultResponse mData;

  /**
   * Stays null until a big-data request succeeds. onClick uses null to mean "fetch first", so
   * after a failed request the next tap tries again.
   */
  private GAppraiseBigDataResponse mBigData;

  /**
   * Index 0 holds the card width and index 1 the screenshot height. Both are filled lazily by
   * getShortCutHeight and then never recomputed.
   */
  private int shortCutHeight[];


  @Override
  protected void getArgument() {
    // With no arguments mData stays null. initPage then leaves every view at its layout default.
    Bundle bundle = getArguments();
    if (bundle != null){
      mData = (GAppraiseResultResponse) bundle.getSerializable("dataAppraise");
    }
  }
  @Override
  protected void initView(View view) {
    card_view = (CardView) view.findViewById(R.id.card_view);
    // The corner radius and the elevation are both 10dp, converted to pixels for the current
    // screen density.
    card_view.setRadius(DisplayUtil.dip2px(getContext(), 10));
    card_view.setCardElevation(DisplayUtil.dip2px(getContext(),10));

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
    // The fragment itself handles every click. Both section headers and the three condition tabs
    // are routed to onClick, which switches on the view id.
    rl_market_hot.setOnClickListener(this);
    rl_car_big_data = view.findViewById(R.id.rl_car_big_data);
    rl_car_big_data.setOnClickListener(this);

    tv_car_status_good.setOnClickListener(this);
    tv_car_status_common.setOnClickListener(this);
    tv_car_status_diff.setOnClickListener(this);
  }

  @Override
  protected void initData(List<DCtrl> mControllers) {
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragemnt_sell_appraise;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This runs after the views are bound, so initPage can write into them. It selects the middle
    // tab first, matching the default shown to the user.
    initPage();
  }

  private void initPage() {
    if (mData != null){
      tv_car_status_top_msg.setText(mData.getInitModelInfo().getDataFromDesc());
      changeCarStatus(STATUS_CAR_COMM);
      changeCarHot(mData.getModelAnaly());
    }
  }


  /**
   * @Description 改变热销区域
   * @return void
   */
  private void changeCarHot(GAppraiseResultResponse.ModelAnaly modelAnaly){
    // A missing analysis hides the whole header row. The data list is then never read.
    if (modelAnaly == null){
      rl_market_hot.setVisibility(View.GONE);
    } else {
      tv_market_hot.setText(modelAnaly.getTitle());
      tv_market_hot_sub.setText(modelAnaly.getSubTitle());

      // At least three entries are expected in getData(); fewer would throw
      // IndexOutOfBoundsException. Each entry is drawn as its value in 25sp followed by its unit
      // in 16sp. For example, value "12" with a one-character unit gives spans [0,2) at 25sp and
      // [2,3) at 16sp.
      String value1 = modelAnaly.getData().get(0).getValue();
      String valueStr1 = value1 + modelAnaly.getData().get(0).getUnit();
      SpannableStringBuilder disGRValueSpan1 = new SpannableStringBuilder(valueStr1);
      disGRValueSpan1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),25)), 0 , value1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      disGRValueSpan1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),16)), value1.length(), valueStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_left_value1.setText(disGRValueSpan1);
      tv_left_msg1.setText(modelAnaly.getData().get(0).getValueText());
      tv_right_value1_1.setText(modelAnaly.getData().get(0).getTitle());
      // The first entry always shows its subtitle. The second and third hide their subtitle view
      // when it is empty, so the layout closes up.
      tv_right_value1_2.setText(modelAnaly.getData().get(0).getSubTitle());

      String value2 = modelAnaly.getData().get(1).getValue();
      String valueStr2 = value2 + modelAnaly.getData().get(1).getUnit();
      SpannableStringBuilder disGRValueSpan2 = new SpannableStringBuilder(valueStr2);
      disGRValueSpan2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),25)), 0 , value2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      disGRValueSpan2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),16)), value2.length(), valueStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_left_value2.setText(disGRValueSpan2);
      tv_left_msg2.setText(modelAnaly.getData().get(1).getValueText());
      tv_right_value2_1.setText(modelAnaly.getData().get(1).getTitle());
      if (TextUtils.isEmpty(modelAnaly.getData().get(1).getSubTitle())){
        tv_right_value2_2.setVisibility(View.GONE);
      } else {
        tv_right_value2_2.setVisibility(View.VISIBLE);
        tv_right_value2_2.setText(modelAnaly.getData().get(1).getSubTitle());
      }

      String value3 = modelAnaly.getData().get(2).getValue();
      String valueStr3 = value3 + modelAnaly.getData().get(2).getUnit();
      SpannableStringBuilder disGRValueSpan3 = new SpannableStringBuilder(valueStr3);
      disGRValueSpan3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),25)), 0 , value3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      disGRValueSpan3.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),16)), value3.length(), valueStr3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_left_value3.setText(disGRValueSpan3);
      tv_left_msg3.setText(modelAnaly.getData().get(2).getValueText());
      tv_right_value3_1.setText(modelAnaly.getData().get(2).getTitle());
      if (TextUtils.isEmpty(modelAnaly.getData().get(2).getSubTitle())){
        tv_right_value3_2.setVisibility(View.GONE);
      } else {
        tv_right_value3_2.setVisibility(View.VISIBLE);
        tv_right_value3_2.setText(modelAnaly.getData().get(2).getSubTitle());
      }
    }
  }

  /**
   * @Description 改变车辆状态
   * @return void
   */
  private void changeCarStatus(int status) {
    GAppraiseResultResponse.PriceResultKey.CarStatus curCarStatus = null;
    // The tab highlight moves before the price object is looked up. Because of that, a null price
    // set still leaves the tapped tab selected, while the price blocks keep their previous text.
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

    if (curCarStatus != null){
      tv_ge_ren_che.setText(curCarStatus.getPersonText());
      // The display price gets the unit "万" appended. The number is sized by getPriceSize and the
      // unit is fixed at 16sp, so long prices shrink and still fit the block.
      String disGRValue = String.valueOf(curCarStatus.getPersonDisp());
      String disGRValueText = disGRValue + "万";
      SpannableStringBuilder disGRValueSpan = new SpannableStringBuilder(disGRValueText);
      disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),getPriceSize(disGRValue))), 0 , disGRValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      disGRValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),16)), disGRValue.length(), disGRValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_ge_ren_che_value.setText(disGRValueSpan);
      // The personal range is built as "min-max". The shop minimum and maximum decide the layout.
      // If either exceeds 100, the range moves to a second line next to the reference label;
      // otherwise the label and range share one formatted string.
      String areaGRPrice = curCarStatus.getPersonMin() +"-"+curCarStatus.getPersonMax();
      if (curCarStatus.getShopMin() > 100 || curCarStatus.getShopMax() > 100){
        tv_ge_ren_che_area2.setVisibility(View.VISIBLE);
        tv_ge_ren_che_area1.setText(getString(R.string.reference_price));
        tv_ge_ren_che_area2.setText(getString(R.string.price_and_unit, areaGRPrice));
      } else {
        tv_ge_ren_che_area2.setVisibility(View.GONE);
        tv_ge_ren_che_area1.setText(getString(R.string.reference_price_m,areaGRPrice));
      }
      tv_che_shang_che.setText(curCarStatus.getShopText());
      String disShopValue = String.valueOf(curCarStatus.getShopDisp());
      String disShopValueText = disShopValue + "万";
      SpannableStringBuilder disShopValueSpan = new SpannableStringBuilder(disShopValueText);
      disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),getPriceSize(disShopValue))), 0 , disShopValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      disShopValueSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(getContext(),16)), disShopValue.length(), disShopValueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_che_shang_che_value.setText(disShopValueSpan);
      // This uses the same split rule as the personal block: a shop bound over 100 moves the range
      // onto a separate visible line.
      String areaCSPrice = curCarStatus.getShopMin() +"-"+curCarStatus.getShopMax();
      if (curCarStatus.getShopMin() > 100 || curCarStatus.getShopMax() > 100){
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
   * @Description 根据价格长度获取字体大小
   * @return int
   */
  public int getPriceSize(String price){
    // The font size in sp is picked from the length of the display price. "12.5" (4 chars) or an
    // empty string gives 50, "12.58" (5 chars) gives 40, and "123.45" or anything longer gives 35.
    if (TextUtils.isEmpty(price) || price.length() <= 4){
      return 50;
    } else {
      if (price.length() == 5){
        return 40;
      } else {
        return 35;
      }
    }
  }

  /**
   * 选择状态
   */
  private void selectedTextView(TextView tv){
    // All three tabs are cleared before one is set. This keeps exactly one tab selected, whichever
    // was selected before.
    tv_car_status_good.setSelected(false);
    tv_car_status_common.setSelected(false);
    tv_car_status_diff.setSelected(false);
    tv.setSelected(true);
  }

  /**
   * @Description 市场热销伸缩
   * @return void
   */
  private void changeHotArea(){
    // Flipping the flag first lets the visibility and the arrow icon both follow its new value.
    // Open shows the up arrow and closed shows the pull arrow.
    mHotIsOpne = !mHotIsOpne;
    ll_market_hot_ex.setVisibility(mHotIsOpne ? View.VISIBLE:View.GONE);
    iv_hot_arrow.setImageResource(mHotIsOpne ? R.mipmap.appraise_up:R.mipmap.appraise_pull);
  }

  private void changeBigDataArea(){
    // This only toggles state. Filling the content is left to initBigExPage, which is called once
    // after the first successful fetch.
    mBigDataOpen = !mBigDataOpen;
    ll_car_big_data_ex.setVisibility(mBigDataOpen ? View.VISIBLE : View.GONE);
    iv_big_data_arrow.setImageResource(mBigDataOpen ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
  }

  @Override
  public void onClick(View v) {
    // The base class sees the click first. After that, the id picks the action.
    super.onClick(v);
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
      // The first tap on the big-data header starts a request, and the panel opens in the
      // callback. Later taps only collapse or expand the panel that was already loaded.
      if (mBigData == null){
        getAppraiseBigData();
      } else {
        changeBigDataArea();
      }
      break;
    }
  }

  /**
   * @Description 获取车辆详情大数据
   * @return void
   */
  private void getAppraiseBigData(){
    // The loading dialog is used only when the host is AppraiseActivity. Any other host gets the
    // request with no progress UI.
    if (getActivity() instanceof AppraiseActivity){
      ((AppraiseActivity)getActivity()).showLoadDialog();
    }
    // The request URL comes from the valuation result, so mData must be non-null here.
    String bigDataUrl = mData.getModelBigData().getUrl();
    AppraiseHttp.getAppraiseDetailBigData(bigDataUrl, new BaseCallBack<GAppraiseBigDataResponse>() {
      @Override
      public void onResponse(GAppraiseBigDataResponse bigData) {
        if (getActivity() instanceof AppraiseActivity){
          ((AppraiseActivity)getActivity()).dismissLoadDialog();
        }
        // The result is stored before the panel is opened and filled. Without this, later header
        // taps would fetch again instead of just toggling.
        mBigData = bigData;
        changeBigDataArea();
        initBigExPage();
      }

      @Override
      public void onError(int what, Exception e) {
        // On failure only the dialog is dismissed and the trace printed. mBigData stays null and
        // the panel stays closed.
        if (getActivity() instanceof AppraiseActivity){
          ((AppraiseActivity)getActivity()).dismissLoadDialog();
        }
        e.printStackTrace();
      }
    });
  }

  /**
   * 大数据结果填充
   */
  private void initBigExPage() {
    // A response whose code is "-1" is stored and the panel is still opened, but the panel keeps
    // its default content. Otherwise the first three data entries fill the ownership, average and
    // supply rows in that order.
    if (mBigData != null && !"-1".equals(mBigData.getCode())) {

      tv_ownership_msg.setText(mBigData.getData().get(0).getTitle());
      tv_ave_msg.setText(mBigData.getData().get(1).getTitle());
      tv_supply_msg.setText(mBigData.getData().get(2).getTitle());

      // Each ranking row is built by a runnable posted to its own container. That defers the work
      // to a later pass on the UI thread instead of running it inline. Every row also gets the
      // city id from the initial model info.
      ll_ownership_ranking.post(new BigDataRankingRunnable(ll_ownership_ranking, mBigData.getData().get(0), 0,mData.getInitModelInfo().getCityId()));
      ll_ave_ranking.post(new BigDataRankingRunnable(ll_ave_ranking, mBigData.getData().get(1), 0,mData.getInitModelInfo().getCityId()));
      ll_supply_msg_ranking.post(new BigDataRankingRunnable(ll_supply_msg_ranking, mBigData.getData().get(2), 0,mData.getInitModelInfo().getCityId()));
    }
  }

  /**
   * 绘制图形的方法
   */
  public Bitmap getDrawBitmap(int width){
    ShareBitmapUtils bitmapUtils = new ShareBitmapUtils();
    // The card is rendered at the width the caller passes in, with the cached screenshot height,
    // the result background color and the card padding in pixels.
    return bitmapUtils.getBitmapFromView(card_view,width,getShortCutHeight()[1], getResources().getColor(R.color.color_guche_result_bg),
        getResources().getDimensionPixelSize(R.dimen.cardview_padding));
  }

  /**
   * 获取绘制图宽高
   */
  public int[] getShortCutHeight(){
    // The sizes are read from the measured views only on the first call. If that first call
    // happens before layout, the zeros are cached, giving a width of 0 and a height of 10.
    if (shortCutHeight == null){
      shortCutHeight = new int[2];
      shortCutHeight[0] = card_view.getMeasuredWidth();
      // The height is the measured screenshot layout plus 10 pixels. For example, a measured 1200
      // gives 1210.
      shortCutHeight[1] = short_cut_layout.getMeasuredHeight() + 10;
    }
    return shortCutHeight;
  }
}
