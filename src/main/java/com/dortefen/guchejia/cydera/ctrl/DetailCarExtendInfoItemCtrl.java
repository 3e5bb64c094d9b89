/*
 * Builds one title/content row for an extended-info entry when the view is created, reading the
 * bean already attached; onBindView is empty, so later data changes do not reach an existing view.
 * DetailCarInfoAreaCtrl stacks these rows one per line under its grid of basic items.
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

public class DetailCarExtendInfoItemCtrl extends DCtrl<DetailCarBasicInfoBean> {

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {

  }

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {

    View rootView = View.inflate(context, R.layout.item_detail_extend_info_layout, null);
    TextView titleText = (TextView) rootView.findViewById(R.id.tv_item_text);
    TextView contentText = (TextView) rootView.findViewById(R.id.tv_item_content);

    // With no bean attached, both texts keep the defaults from their layout.
    if (getData() != null) {
      titleText.setText(getData().getTitle());
      contentText.setText(getData().getContent());
    }
    return rootView;
  }
}
