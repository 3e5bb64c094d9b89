/*
 * Draws one row of the "more" filter panel. The bean's view type chooses both the layout and the
 * binding. A "radiogroup" row lays out its options inline as RadioItemCtrl children and reports a
 * pick through OnRadioSelectedListener. A "list" row shows the text of its selected option. When a
 * child list is open for the row, the isSelected flag marks it, and setSelectDate writes the
 * picked child's text into it. onCreateView stores the view type that onBindView later reads, so a
 * view must be created before it is bound.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreListContentCtrl extends DCtrl<FilterItemBean> {

    /**
     * Receives the row's id and the picked option's value whenever an inline option is clicked.
     */
    public interface OnRadioSelectedListener{
        void onSelected(String key, String value);
    }

    private OnRadioSelectedListener mListener;
    public void setListener(OnRadioSelectedListener listener){
        this.mListener = listener;
    }
    /**
     * Marks the row whose child list is currently open. MoreListCtrl reads this flag to decide
     * which row a child pick belongs to.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // The view type is read from the bean here, so data must be attached before the view is
        // created. As a side effect, getLayoutWithType caches the type for onBindView.
        return LayoutInflater.from(context)
                .inflate(getLayoutWithType(getData().getViewItemType()),
                        parent, false);
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder holder) {
        holder.setText(R.id.tv_filter_item_more_title, getData().getText());
        // The raw JSON item list is converted to beans on each bind.
        List<FilterItemBean> viewItemList = getData().getViewItemList().toJavaList(FilterItemBean.class);
        // Uses the type cached in onCreateView rather than reading the bean again.
        if("radiogroup".equals(viewItemType)){
            handlerRadioView(holder,  viewItemList);
        }
        if("list".equals(viewItemType)){
            TextView tv_value = holder.getView(R.id.tv_filter_item_more_value);
            handlerDefData(viewItemList, tv_value);
        }
    }

    private String viewItemType;
    /**
     * Falls back to the list layout for every type except "radiogroup", which swaps in the
     * radio-group layout.
     */
    private int getLayoutWithType(String viewItemType) {
        this.viewItemType = viewItemType;
        int layoutId = R.layout.item_more_list_layout;
        switch (this.viewItemType){
            case "radiogroup":
                layoutId = R.layout.item_more_radio_group_layout;;
        }
        return layoutId;
    }

    /**
     * Shows the text of the first selected option and then stops. If no option is selected, the
     * value view keeps its current text.
     */
    private void handlerDefData(List<FilterItemBean> viewItemList,
                                TextView tvValue) {
        for (FilterItemBean filterItemBean : viewItemList) {
            if(filterItemBean.isSelected()){
                tvValue.setText(filterItemBean.getText());
                return;
            }
        }
    }

    /**
     * Rebuilds the inline options on every bind. Clearing the container first stops repeated binds
     * from adding duplicate options.
     */
    private void handlerRadioView(BaseViewHolder holder, List<FilterItemBean> viewItemList) {
        LinearLayout rv_filter_radio_group = holder.getView(R.id.rv_filter_radio_group);
        // Each click handler captures this list, so one click can reach every sibling option in
        // the group.
        ArrayList<DCtrl> dCtrls = new ArrayList<>();
        rv_filter_radio_group.removeAllViews();
        for (final FilterItemBean filterItemBean : viewItemList) {
            final RadioItemCtrl normalItemCtrl = new RadioItemCtrl();
            normalItemCtrl.attachBean(filterItemBean);
            dCtrls.add(normalItemCtrl);
            View view = normalItemCtrl.createView(rv_filter_radio_group.getContext(), rv_filter_radio_group);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    // Clearing every sibling before selecting the clicked one keeps at most one
                    // option selected.
                    for (DCtrl dCtrl : dCtrls) {
                        ((RadioItemCtrl)dCtrl).setSelected(false);
                    }
                    normalItemCtrl.setSelected(true);
                    if(mListener != null){
                        // In MoreListCtrl, a value of "-1" removes the row's key from the
                        // collected parameters instead of storing it.
                        mListener.onSelected(getData().getId(), normalItemCtrl.getData().getValue());
                    }
                }
            });
            rv_filter_radio_group.addView(view);
        }
    }

    /**
     * Keeps the flag, the root view's selected state and the bean in step. The root view must
     * already exist when this is called.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        getRootView().setSelected(this.isSelected);
        getData().setSelected(isSelected);
    }

    /**
     * Shows the picked child's text in this row's value view. It does nothing when the item is
     * null, the view is not created yet, or the layout has no value view, as with a radio row.
     */
    public void setSelectDate(FilterItemBean filterItemBean) {
        if(filterItemBean == null)
            return;
        if(getRootView() != null){
            TextView tvFilterItemMoreValue = getRootView().findViewById(R.id.tv_filter_item_more_value);
            if(tvFilterItemMoreValue != null) {
                tvFilterItemMoreValue.setText(filterItemBean.getText());
            }
        }
    }
}
