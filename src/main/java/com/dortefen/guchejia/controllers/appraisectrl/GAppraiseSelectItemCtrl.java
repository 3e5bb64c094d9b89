/*
 * Renders one brand choice as an icon plus name, and reports taps on it to a ChildClickListener.
 * attachBean stores the bean, and onCreateView reads it without a null check, so attachBean has to
 * run before the view is created. The icon comes from a bundled resource when one is set,
 * otherwise from the picture URL through GlideUtils. A brand value of "-1" gets a small arrow
 * image drawn right after its name. onBindView is empty, so the row shows only what was set when
 * it was created.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.SelectItemBrandBean;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public class GAppraiseSelectItemCtrl extends DCtrl<SelectItemBrandBean> implements View.OnClickListener{

    private ChildClickListener mListener;
    /**
     * Set only in attachBean and read by onCreateView and onClick; the tap listener reports this
     * same bean.
     */
    private SelectItemBrandBean itemBrandBean;

    public ChildClickListener getOnChildClickListener() {
        return mListener;
    }

    public void setOnChildClickListener(ChildClickListener listener) {
        mListener = listener;
    }


    /**
     * 创建view
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.guche_start_apprise_area_item_layout, null);

        ImageView iconIv = view.findViewById(R.id.iv_logo);
        TextView textTv = view.findViewById(R.id.tv_logo_name);

        // A resource id of 0 means there is no bundled icon, so the picture URL is loaded at small
        // image size instead.
        if (itemBrandBean.getResId() == 0) {
            GlideUtils.loadImage(context, itemBrandBean.getPicUrl(), iconIv, GlideUtils.GlideEnum.SmallImage);
        } else {
            iconIv.setImageResource(itemBrandBean.getResId());
        }
        // Only the "-1" value gets the arrow appended; every other brand shows its name as plain
        // text.
        if ("-1".equals(itemBrandBean.getBrandValue())) {
            setTagImageText(context, textTv, R.drawable.apprise_select_small_arrow,itemBrandBean.getBrandName());
        } else {
            textTv.setText(itemBrandBean.getBrandName());
        }
        view.setOnClickListener(this);

        return view;
    }

    /**
     * 绑定数据
     */
    @Override
    public void attachBean(SelectItemBrandBean bean) {
        super.attachBean(bean);
        itemBrandBean = bean;

    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // The tap is reported to WmdaAgent even when no listener is set, and only then is it
        // dropped.
        if (mListener == null) return;
        mListener.onChildClick(itemBrandBean);
    }

    public interface ChildClickListener {
        void onChildClick(SelectItemBrandBean bean);
    }

    /**
     * Appends a one-character placeholder "*" to the text and covers it with an ImageSpan of the
     * drawable resource, so the image sits right after the text. For info "More" the string is
     * "More*" (length 5), and the span covers index 4 to 5.
     */
    private void setTagImageText(Context context, final TextView tv, int res, String info) {
        StringBuffer sb = new StringBuffer(info + "*");
        SpannableString ss = new SpannableString(sb);

        Bitmap rawBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        Drawable d = new BitmapDrawable(rawBitmap);

        // An ImageSpan draws its drawable inside the drawable's bounds, so they are set to the
        // bitmap's own pixel size.
        d.setBounds(0, 0, rawBitmap.getWidth(), rawBitmap.getHeight());

        // An empty or null info gets no span, and the text built above is shown as is.
        if (!TextUtils.isEmpty(info) && ss.length() >= info.length() + 1) {
            ss.setSpan(new ImageSpan(d), info.length(), info.length() + 1, ImageSpan.ALIGN_BASELINE);
        }

        tv.setText(ss);
    }
}
