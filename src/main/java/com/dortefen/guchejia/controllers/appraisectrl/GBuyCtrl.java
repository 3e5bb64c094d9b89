/*
 * Shows a recommended used-car section in a list. attachBean asks the adapter to rebind this row.
 * onBindView then rebuilds the car rows on every bind: it makes up to three GListItemCtrl children
 * from the response data, inflates each one and wires a tap that opens the detail screen for that
 * car. The header controls share onClick, which checks the network and posts a sticky tab-change
 * event. The isPlanB flag from the constructor decides which of the two "more" controls is
 * visible.
 */
package com.dortefen.guchejia.controllers.appraisectrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.cardetail.CarDetailActivity;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;
import com.dortefen.guchejia.event.ChangeTabEvent;
import com.dortefen.guchejia.model.CarModelBean;
import com.dortefen.guchejia.net.Response.BuyCarResponse;
import com.dortefen.guchejia.utils.NetworkUtils;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GBuyCtrl extends DCtrl<BuyCarResponse> implements View.OnClickListener {

    /**
     * Fixed at construction; the no-argument constructor leaves it false, which shows
     * tv_all_source and hides ll_g_bug_more.
     */
    private boolean isPlanB = false;

    public GBuyCtrl() {

    }

    public GBuyCtrl(boolean isPlanB) {
        this.isPlanB = isPlanB;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.car_evaluate_buy_area_layout, null);
    }

    @Override
    public void attachBean(BuyCarResponse bean) {
        super.attachBean(bean);

        // getAdapter can be null before the controller is attached to one, so the refresh is
        // skipped in that case; otherwise this row is rebound with the new data.
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(getRealPosition());
        }
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, HashMap hashMap) {

        List<DCtrl> ctrls = new ArrayList<>();

        if (mData == null || mData.getData() == null || mData.getData().size() < 1)
            return ctrls;

        List<CarModelBean> list = mData.getData();

        // At most three children are made. The last flag is true only when the index equals
        // list.size()-1. With 2 cars, the second child gets true; with 5 cars, three children are
        // made and all get false.
        if (list.size() > 3) {
            for (int i = 0; i < 3; i++) {
                GListItemCtrl ctrl;
                if (i == list.size()-1)
                    ctrl = new GListItemCtrl(0,true);
                else
                    ctrl = new GListItemCtrl(0,false);
                ctrl.attachBean(list.get(i));
                ctrls.add(ctrl);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                GListItemCtrl ctrl;
                if (i == list.size()-1)
                    ctrl = new GListItemCtrl(0,true);
                else
                    ctrl = new GListItemCtrl(0,false);
                ctrl.attachBean(list.get(i));

                ctrls.add(ctrl);
            }
        }

        return ctrls;

    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {
        holder.setOnClickListener(R.id.tv_more_source, this);
        holder.setOnClickListener(R.id.ll_g_bug_more, this);
        holder.setOnClickListener(R.id.tv_all_source, this);

        holder.setText(R.id.tv_title, R.string.high_quality_recommend);

        holder.setVisible(R.id.ll_g_bug_more, isPlanB);
        holder.setVisible(R.id.tv_all_source, !isPlanB);

        LinearLayout hotLayout = (LinearLayout) holder.getView(R.id.ll_new_car_list);
        // Without this clear, each rebind would append another copy of the car rows.
        hotLayout.removeAllViews();
        List<DCtrl> rcmdCarlist = getSubItemCtrl(view.getContext(), null);

        for (int i = 0; i < rcmdCarlist.size(); i++) {
            DCtrl rcmdCar = rcmdCarlist.get(i);
            View carView = rcmdCar.createView(view.getContext(), null);
            final TextView titleTv = carView.findViewById(R.id.list_item_title);
            final Context context = carView.getContext();
            // Copied into a final local so the anonymous listener can look up the car at this
            // position.
            final int finalI = i;
            carView.setOnClickListener(new View.OnClickListener() {//点击二手车条目
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    if (mData == null) return;

                    // The viewed flag is set on the whole response. The tapped title is recoloured
                    // at once instead of waiting for a rebind.
                    mData.setViewed(true);//已浏览

                    titleTv.setTextColor(mData.isViewed() ? context.getResources().getColor(R.color.color_7C7C90) :
                            context.getResources().getColor(R.color.color_33));

                    // The car is read from mData.getData() at tap time using the saved index, so
                    // the list as it is at that moment is used.
                    CarDetailActivity.intentTo(mData.getData().get(finalI).getDetailAction().getInfoID(), context);//跳转二手车详情
                }
            });
            hotLayout.addView(carView);
        }

    }

    @Override
    public void onClick(View view) {

        WmdaAgent.onViewClick(view);
        int id = view.getId();
        // All three ids lead to the same action, so either "more" control, whichever is visible,
        // behaves the same way.
        if (id == R.id.ll_g_bug_more || id == R.id.tv_all_source || id == R.id.tv_more_source) {
            if (mData == null) return;
            if (!NetworkUtils.isAvailable(view.getContext())) {
                ToastUtils.showToast(GApplication.getInstance(), R.string.net_unavailable);
                return;
            }
            // postSticky keeps the event so that a subscriber registering later still receives it;
            // CHANGE_MAIN_TAB and 2 are passed to ChangeTabEvent.
            EventBus.getDefault().postSticky(new ChangeTabEvent(BaseEvent.CHANGE_MAIN_TAB, 2));

        }

    }
}
