/*
 * Shows a collapsible card that lists car dealers, one row per entry in the bound list, and
 * tapping a row opens the phone dialer with that dealer's number. Binding rebuilds every row from
 * mData into the list container. Tapping the title toggles the list's visibility and the arrow
 * icon, then asks the adapter to refresh this item. Title taps are ignored while the
 * RecyclerView's item animator is running.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.List;

/**
 * 类描述：收车商排名
 * <p>
 */
public class CarBusinessmanRankCtrl extends DCtrl<List<GAppraiseResultResponse.CarDealerModel>> {

    /**
     * 展示或者折叠
     * true 折叠
     * false 展示
     */
    private boolean isClosed = true;

    /**
     * Both views are captured in onBindView, and the title click handler depends on them being set
     * there first.
     */
    private LinearLayout rankList;
    private ImageView arrow;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = View.inflate(context, R.layout.rank_businessman_car_area_layout, null);
        CardView cardView = (CardView) rootView.findViewById(R.id.card_view);
        cardView.setRadius(DisplayUtil.dip2px(context, 10));
        cardView.setCardElevation(DisplayUtil.dip2px(context, 10));
        return rootView;
    }

    @Override
    protected void onBindView(View bindView, final BaseViewHolder holder) {

        arrow = (ImageView) holder.getView(R.id.iv_appraise_rank_arrow);
        holder.setOnClickListener(R.id.rl_appraise_rank_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchExpendContent();
            }
        });
        rankList = (LinearLayout) holder.getView(R.id.ll_rank_list);
        // Cleared first so that binding the same holder again does not add the rows twice.
        rankList.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            CarBusinessmanRankItemCtrl carBusinessmanRankItemCtrl = new CarBusinessmanRankItemCtrl();
            carBusinessmanRankItemCtrl.attachBean(mData.get(i));
            // Each row is built by a throwaway item controller whose onCreateView ignores the
            // parent, so passing null is enough.
            rankList.addView(carBusinessmanRankItemCtrl.onCreateView(bindView.getContext(), null));
        }
    }

    @Override
    public int getItemType() {
        // The class name and tag name are joined and hashed, so instances with different tags get
        // separate view types, while the same pair always maps to one number.
        return (this.getClass().getName() + getTagName()).hashCode();
    }

    private void dispatchExpendContent() {
        // Taps that arrive while an animation runs are dropped, so the visibility, the arrow and
        // isClosed only change once the earlier change has settled.
        if (!getAdapter().getRecyclerView().getItemAnimator().isRunning()) {
            rankList.setVisibility(isClosed ? View.VISIBLE : View.GONE);
            arrow.setImageResource(isClosed ? R.mipmap.appraise_up : R.mipmap.appraise_pull);
            // Worked case: starting closed (true), the first tap shows the list with the up arrow
            // and sets isClosed to false; the next tap hides the list again.
            isClosed = !isClosed;
            getAdapter().notifyItem(getRealPosition());
        }
    }

    public class CarBusinessmanRankItemCtrl extends DCtrl<GAppraiseResultResponse.CarDealerModel> implements View.OnClickListener {

        @Override
        public View onCreateView(Context context, ViewGroup parent) {
            View rootView = View.inflate(context, R.layout.item_business_ranking, null);
            TextView rankNum = (TextView) rootView.findViewById(R.id.tv_rank_num);
            rankNum.setText(mData.getIndex());
            TextView tv_name_business = (TextView) rootView.findViewById(R.id.tv_name_business);
            tv_name_business.setText(mData.getName());
            TextView tv_count_business = (TextView) rootView.findViewById(R.id.tv_count_business);
            tv_count_business.setText(mData.getCount() + "辆");
            TextView tv_phone_business = (TextView) rootView.findViewById(R.id.tv_phone_business);
            tv_phone_business.setText(mData.getPhone());
            // The whole row takes taps, and this controller's onClick handles them.
            rootView.setOnClickListener(this);
            return rootView;
        }

        @Override
        protected void onBindView(View bindView, BaseViewHolder holder) {
        }

        @Override
        public void onClick(View v) {
            // Only a non-empty phone number opens the dial screen. ACTION_DIAL fills in the number
            // but does not place the call.
            if (!StringUtils.isEmpty((CharSequence) mData.getPhone())) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mData.getPhone()));
                v.getContext().startActivity(phoneIntent);
            }
        }
    }
}
