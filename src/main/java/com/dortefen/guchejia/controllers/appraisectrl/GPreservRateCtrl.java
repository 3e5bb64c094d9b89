/*
 * Shows an appraisal response in a PreservRateView plus a tip line. onCreateView inflates the
 * layout and keeps the view; onBindView passes it the whole response and sets tv_bzl_tip from
 * getBzlData().getDesc().
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.common.view.PreservRateView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;

public class GPreservRateCtrl extends DCtrl<GAppraiseResultResponse> {

    private PreservRateView mPreservView;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = View.inflate(context, R.layout.guche_preserv_rate_layout, null);
        mPreservView = (PreservRateView) view.findViewById(R.id.preserv_rate);
        return view;
    }


    @Override
    protected void onBindView(View itemView, BaseViewHolder holder) {
        // Without attached data, both the custom view and the tip are left as they were.
        if (mData != null) {
            mPreservView.setData(mData);
            holder.setText(R.id.tv_bzl_tip, mData.getBzlData().getDesc());
        }
    }
}
