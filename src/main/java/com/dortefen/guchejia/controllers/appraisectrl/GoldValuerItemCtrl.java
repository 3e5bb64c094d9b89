/*
 * Fills one gold appraiser list row in onCreateView from a GoldValuerBean. The row shows the name,
 * company, description and a portrait loaded through GlideUtils with the Appraiser style.
 * onBindView is empty, so the row shows only what was set when it was created.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.CollectListBean;
import com.dortefen.guchejia.utils.GlideUtils;

public class GoldValuerItemCtrl extends DCtrl<CollectListBean.CollectGoldListBean.GoldValuerBean> {

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.goldvaluer_rv_item, null);

        TextView rankingTv = view.findViewById(R.id.tv_ranking);
        TextView adverNameTv = view.findViewById(R.id.tv_adapter_adver_name);
        TextView adverComTv = view.findViewById(R.id.tv_adapter_adver_com);
        TextView adverDescTv = view.findViewById(R.id.tv_adapter_adver_desc);
        ImageView phone_wxIV = view.findViewById(R.id.iv_phone);
        ImageView adverImgIV = view.findViewById(R.id.civ_adapter_avder_portrait);
        view.findViewById(R.id.gold_valuer_item);//整体布局
        // Without data, the layout is returned as inflated, with the ranking label still in its
        // layout state.
        if (mData == null) {
            return view;
        }
        // The ranking label is hidden on every row that has data.
        rankingTv.setVisibility(View.GONE);
        adverNameTv.setText(mData.getUsername());
        adverComTv.setText(mData.getCompany());
        adverDescTv.setText(mData.getUserDesc());

        // An empty picture URL skips the load and leaves the portrait view showing its layout
        // default.
        if (!TextUtils.isEmpty(mData.getPicurl())) {
            GlideUtils.loadImage(context, mData.getPicurl(), adverImgIV, GlideUtils.GlideEnum.Appraiser);
        }
        return view;
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

    }
}
