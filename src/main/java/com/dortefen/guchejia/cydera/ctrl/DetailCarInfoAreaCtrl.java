/*
 * Fills a titled info section with child controllers: basic entries go in a grid of equal-width
 * cells, three per row, followed by extended entries stacked one per row. Each child is made by
 * ControllerFactory.createCtrl from a CtrlType key, given its bean with attachBean and then asked
 * for its view, so the bean is in place before the child builds its content.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.DetailCarBasicInfoBean;
import com.dortefen.guchejia.cydera.bean.DetailCarInfoBean;

import java.util.List;

public class DetailCarInfoAreaCtrl extends DCtrl<DetailCarInfoBean> {

  /**
   * Must match the i % 3 row break below, so each row's three weight-1 cells split the width
   * evenly.
   */
  private static final int wightSum = 3;

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {
    return View.inflate(context, R.layout.view_detail_basic_info_layout, null);
  }

  /**
   * A new LinearLayout keeps its default horizontal orientation, so cells added to it sit side by
   * side.
   */
  private LinearLayout createLinearLayout(Context context, int wightSUM) {
    LinearLayout infoLayoutFirst = new LinearLayout(context);
    infoLayoutFirst.setWeightSum(wightSUM);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    infoLayoutFirst.setLayoutParams(params);
    return infoLayoutFirst;
  }

  @Override
  protected void onBindView(View rootView, BaseViewHolder holder) {
    holder.setText(R.id.tv_title, getData().getTitle());

    final LinearLayout infoLayout = holder.getView(R.id.ll_info_layout);
    List<DetailCarBasicInfoBean> base = getData().getItems_base();

    // Clears rows from a previous bind so that rebinding does not duplicate them.
    infoLayout.removeAllViews();
    LinearLayout linearLayout = null;

    // Base items are laid out three per row
    for (int i = 0; base != null && i < base.size(); i++) {
      DetailCarBasicInfoBean baseBean = base.get(i);
      // For example, 7 items start rows at indexes 0, 3 and 6; the last row holds one cell that
      // still takes one third of the width.
      if (i % 3 == 0) {
        linearLayout = createLinearLayout(rootView.getContext(), wightSum);
        infoLayout.addView(linearLayout);
      }

      if (linearLayout != null) {
        DCtrl baseCtrl = ControllerFactory.createCtrl(CtrlType.ITEM_BASIC_INFO_ITEM);
        // A missing controller leaves a gap in its row; the index still advances, so later items
        // keep their columns.
        if (baseCtrl == null) {
          continue;
        }
        baseCtrl.attachBean(baseBean);

        View infoView = baseCtrl.createView(rootView.getContext(), linearLayout);

        // Zero width with weight 1 lets the row's weight sum divide the space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        infoView.setLayoutParams(params);
        linearLayout.addView(infoView);
      }

    }


    List<DetailCarBasicInfoBean> extend = getData().getItems_extend();

    if (extend == null) {
      return;
    }

    // Extended rows are added straight to infoLayout after the grid rows, so they appear below the
    // grid.
    for (DetailCarBasicInfoBean bean : extend) {
      DCtrl ctrl = ControllerFactory.createCtrl(CtrlType.ITEM_EXTEND_INFO_ITEM);
      ctrl.attachBean(bean);
      View view = ctrl.createView(infoLayout.getContext(), infoLayout);
      infoLayout.addView(view);
    }

  }
}
