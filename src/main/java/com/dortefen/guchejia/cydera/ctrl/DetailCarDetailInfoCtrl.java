/*
 * Shows a titled HTML description that collapses to three lines, with a toggle, when the text is
 * longer than that. onBindView renders the text uncapped and registers a pre-draw listener that
 * reads the real line count once layout has run; if the count exceeds three, the listener caps the
 * text and shows the "more" toggle. onClick then switches between the full count and three lines,
 * using the mLines and mIsCompress state the listener left behind.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.DetailCarDescInfoBean;
import com.dortefen.guchejia.utils.ResourcesUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public class DetailCarDetailInfoCtrl extends DCtrl<DetailCarDescInfoBean> implements View.OnClickListener {
  /**
   * True while the text is capped at LIMIT_MAX_LINE; onClick reads it to choose the next state.
   */
  private boolean mIsCompress = true;
  private static final int LIMIT_MAX_LINE = 3;
  private TextView desc;
  private TextView more;
  /**
   * Full line count measured by the pre-draw listener; it stays 0 until the first measurement,
   * which keeps onClick from doing anything.
   */
  private int mLines;
  private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

  @Override
  public View onCreateView(Context context, ViewGroup viewGroup) {
    return View.inflate(context, R.layout.view_detail_car_detail_info_layout, null);
  }

  @Override
  protected void onBindView(final View rootView, BaseViewHolder holder) {
    holder.setText(R.id.tv_title, getData().getTitle());

    // Removes the listener from the previously bound TextView so a rebind does not leave an old
    // listener still measuring it.
    if (desc != null && mPreDrawListener != null) {
      desc.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
    }
    desc = holder.getView(R.id.tv_desc);
    // Uncapped first so the pre-draw pass counts every line of the new text, not a limit left over
    // from an earlier bind.
    desc.setMaxLines(Integer.MAX_VALUE);

    desc.setText(Html.fromHtml(getData().getText()));

    more = holder.getView(R.id.tv_more);
    more.setOnClickListener(this);

    mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      boolean mHasMesured;

      @Override
      public boolean onPreDraw() {

        // Measures and collapses only once per bind; without the flag, a later pass would re-cap
        // the text after the user expands it.
        if (!mHasMesured) {
          mLines = desc.getLineCount();

          if (mLines > LIMIT_MAX_LINE) {
            desc.setMaxLines(LIMIT_MAX_LINE);
            more.setVisibility(View.VISIBLE);
            more.setText(R.string.des_show_more);
            Drawable drawable = ResourcesUtils.getResDrawable(more.getContext(), R.mipmap.arrow_down_blue);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            more.setCompoundDrawables(null, null, drawable, null);
            mIsCompress = true;
            mHasMesured = true;
          } else {
            // For short text the toggle is hidden, and the flag stays false, so this check repeats
            // on each pass.
            more.setVisibility(View.GONE);
          }
        }

        // Returning true lets the frame draw; the listener stays registered until the next bind
        // removes it.
        return true;
      }
    };
    desc.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
  }

  @Override
  public void onClick(View v) {
    WmdaAgent.onViewClick(v);
    switch (v.getId()) {
      case R.id.tv_more:
        // With 5 lines, the first click shows all 5 with the hide label and the second click
        // returns to 3.
        if (mLines > LIMIT_MAX_LINE) {

          if (mIsCompress) {
            desc.setMaxLines(mLines);
            mIsCompress = false;
            more.setText(R.string.des_hid_more);
            Drawable drawable = ResourcesUtils.getResDrawable(more.getContext(), R.mipmap.arrow_up_blue);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            more.setCompoundDrawables(null, null, drawable, null);

          } else {
            more.setText(R.string.des_show_more);
            Drawable drawable = ResourcesUtils.getResDrawable(more.getContext(), R.mipmap.arrow_down_blue);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            more.setCompoundDrawables(null, null, drawable, null);
            desc.setMaxLines(LIMIT_MAX_LINE);
            mIsCompress = true;
          }
        }
        break;
    }
  }
}
