/*
 * Shows a colored title and a row of rounded tag labels whose text, fill and outline colors all
 * come from the bound bean as color strings. Pixel sizes for 6dp and 1dp are worked out in
 * onCreateView and reused in onBindView, so the view must be created before it is bound.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.DetailCarTagBean;
import com.dortefen.guchejia.cydera.bean.DetailTagsBean;
import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.List;

public class DetailCarTagsAreaCtrl extends DCtrl<DetailTagsBean> {
  private int dp6;
  private int dp1;

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {
    dp6 = DisplayUtil.dip2px(context, 6);
    dp1 = DisplayUtil.dip2px(context, 1);
    return View.inflate(context, R.layout.view_detail_tags_area, null);
  }

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {
    TextView titleText = holder.getView(R.id.tv_title);
    titleText.setText(getData().getTitle());
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each color
    // field must hold a valid color.
    titleText.setTextColor(Color.parseColor(getData().getTitle_color()));
    LinearLayout tagsText = holder.getView(R.id.tv_tags);
    // Clears tags from a previous bind before adding the new ones.
    tagsText.removeAllViews();

    List<DetailCarTagBean> tags = getData().getTags();

    for (DetailCarTagBean bean : tags) {

      TextView textView = new TextView(rootView.getContext());

      textView.setTextSize(10);

      textView.setTextColor(Color.parseColor(bean.getText_color()));
      // Horizontal padding is 6dp and vertical padding is half that; integer division rounds down,
      // so if dp6 is 9px the vertical padding is 4px.
      textView.setPadding(dp6, dp6/2, dp6, dp6/2);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Only a left margin is set, so the first tag is also inset 6dp from the container's start.
      params.setMargins(dp6, 0, 0, 0);
      textView.setLayoutParams(params);

      textView.setText(bean.getText());

      int boderColor = Color.parseColor(bean.getBorder_color());
      int strokeColor = Color.parseColor(bean.getStroke_color());

      GradientDrawable background = new GradientDrawable();
      background.setCornerRadius(dp6);
      background.setStroke(dp1, strokeColor);
      // The fill comes from border_color and the 1dp outline comes from stroke_color.
      background.setColor(boderColor);
      textView.setBackground(background);
      tagsText.addView(textView);
    }

  }
}
