/*
 * Builds one label/value cell for a basic-info entry, filling the whole view when it is created
 * from the bean already attached; onBindView does nothing, so the bean must be attached before the
 * view is created, as DetailCarInfoAreaCtrl does.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.DetailCarBasicInfoBean;

public class DetailCarBasicInfoItemCtrl extends DCtrl<DetailCarBasicInfoBean> {

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {

  }

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {

    View rootView = View.inflate(context, R.layout.item_detail_basic_info_layout, null);
    TextView titleText = (TextView) rootView.findViewById(R.id.tv_item_text);
    TextView contentText = (TextView) rootView.findViewById(R.id.tv_item_content);
    // With no bean attached, both texts keep the defaults from their layout.
    if (getData() != null) {
      titleText.setText(getData().getContent());
      contentText.setText(getData().getTitle());
    }

    return rootView;
  }
}
