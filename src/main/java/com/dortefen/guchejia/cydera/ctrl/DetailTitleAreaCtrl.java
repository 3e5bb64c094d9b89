/*
 * Renders the title block of a detail page: the title, the extra text in the time view, a
 * two-colour price line, and optional price and value descriptions. onCreateView inflates the
 * fixed layout, and onBindView fills it from the attached bean through the view holder.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.DetailPriceBean;
import com.dortefen.guchejia.cydera.bean.DetailReportValueBean;
import com.dortefen.guchejia.cydera.bean.DetailTitleAreaBean;

public class DetailTitleAreaCtrl extends DCtrl<DetailTitleAreaBean> {

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		return View.inflate(context, R.layout.view_detail_title_area, null);
	}

	@Override
	protected void onBindView(View convertView, BaseViewHolder holder) {
		holder.setText(R.id.tv_text_title, getData().getTitle())
				.setText(R.id.tv_time, getData().getExt());

		TextView tv = holder.getView(R.id.tv_price);
		DetailPriceBean price = getData().getPrice();
		String unit = price.getU();
		String title = price.getP();
		// The price line is built as currency sign + price + unit, so the price sits at indices 1
		// to title.length(). For example, p "12.5" and u "x" give "¥12.5x", which has length 6.
		SpannableString styleTitle = new SpannableString("¥"+title+unit);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
		ForegroundColorSpan title_color = new ForegroundColorSpan(Color.parseColor(price.getP_color()));
		// the price starts after the leading currency sign
		if(title.length()>0){
			// For "12.5" the span covers indices 1 to 5, so only the digits are drawn at double
			// size.
			styleTitle.setSpan(sizeSpan, 1, title.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		//设置标题以外样式
		ForegroundColorSpan title_big_color = new ForegroundColorSpan(Color.parseColor(price.getU_color()));
		if(title.length()>0){
            // This span covers the currency sign as well as the price (indices 0 to 5 in the
            // example) and draws them in the price colour.
            styleTitle.setSpan(title_color, 0, title.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The unit colour is applied only when text follows the price, so an empty unit adds no
        // span. In the example the span covers 5 to 6. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        if(styleTitle.length()>title.length() + 1){
            styleTitle.setSpan(title_big_color, title.length() + 1, styleTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(styleTitle);

		TextView tv_price_desc = holder.getView(R.id.tv_price_desc);
		String price_description = getData().getPrice().getPrice_description();
		// The description view is made visible only when text is present. Otherwise its visibility
		// is left as the layout set it.
		if (!StringUtil.isEmpty(price_description)){
			tv_price_desc.setVisibility(View.VISIBLE);
			tv_price_desc.setText(price_description);
		}

		TextView tv_guide_price = holder.getView(R.id.tv_guide_price);
		DetailReportValueBean value_report = getData().getValue_report();
		// Without a value report the method stops here, and the guide price view keeps its state
		// from the layout.
		if (value_report == null){
			return;
		}
		String value_description = value_report.getValue_description();
		if (!StringUtil.isEmpty(value_description)){
			tv_guide_price.setVisibility(View.VISIBLE);
			tv_guide_price.setText(value_description);
		}
	}
}
