/*
 * Builds one recommended-car grid cell when the view is created, filling price, title, the
 * getMiaoshu text and a small picture from the attached InfoListBean; onBindView is empty, so the
 * bean must be attached before the view is created.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.InfoListBean;
import com.dortefen.guchejia.utils.GlideUtils;

public class DetailRecommendItemCtrl extends DCtrl<InfoListBean> {

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {

  }

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {
    // Inflating against the parent without attaching gives the root layout params suited to that
    // parent, while leaving the adding to the caller.
    View itemView = LayoutInflater.from(context).inflate(R.layout.item_car_grid_layout, viewGroup, false);
    TextView priceText = (TextView) itemView.findViewById(R.id.tv_price);
    TextView titleText = (TextView) itemView.findViewById(R.id.tv_title);
    TextView mileageText = (TextView) itemView.findViewById(R.id.iv_mileage);

    if (getData() != null) {
      priceText.setText(getData().getPrice());
      titleText.setText(getData().getTitle());
      mileageText.setText(getData().getMiaoshu());
      ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_new_car_img);
      // GlideUtils loads the picture into the cell using its SmallImage setting.
      GlideUtils.loadImage(context, getData().getPicUrl(), imageView, GlideUtils.GlideEnum.SmallImage);
    }

    return itemView;
  }
}
