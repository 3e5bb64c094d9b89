/*
 * Renders one letter group of the brand filter list. attachBean reads the first entry of a JSON
 * object, taking its key as the group label and its array value as the brand beans. onBindView
 * then shows the label and rebuilds one NormalItemCtrl row per bean inside the group layout.
 * Clicks keep at most one row selected within the group and report the tapped row to
 * OnSelectKeyListener. attachBean must run before binding, since filterItemBeans is null until
 * then.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrandKeyListCtrl extends DCtrl<JSONObject> {
    /**
     * Starts empty and is set by attachBean; getKey takes its first character, so it needs a
     * non-empty key by the time it is called.
     */
    private String key = "";
    private List<FilterItemBean> filterItemBeans;
    /**
     * Recreated on every bind; the click handlers read this field when they run, so they clear the
     * rows of the latest bind.
     */
    private ArrayList<NormalItemCtrl> normalItemCtrls;

    public ArrayList<NormalItemCtrl> getNormalItemCtrls() {
        return normalItemCtrls;
    }

    public void setListener(OnSelectKeyListener listener) {
        mListener = listener;
    }

    public interface OnSelectKeyListener{
         void onSelectedKey(NormalItemCtrl itemCtrl);
    }

    private OnSelectKeyListener mListener;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.item_brand_key_layout, null);
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {
        holder.setText(R.id.tv_filter_item_index, key);
        LinearLayout itemLayout = holder.getView(R.id.ll_filter_item_layout);
        // Rows are cleared before being added so that rebinding a recycled view does not stack
        // rows from an earlier bind.
        itemLayout.removeAllViews();
        normalItemCtrls = new ArrayList<>();
        for(int i = 0; i < filterItemBeans.size(); i++) {
            FilterItemBean itemBean = filterItemBeans.get(i);
            // A bean whose text equals the group key hides the group header row for this view.
            if (itemBean.getText().equals(key)) {
                holder.getView(R.id.rl_filter_item_title).setVisibility(View.GONE);
            }
            final NormalItemCtrl normalItemCtrl = new NormalItemCtrl();
            normalItemCtrl.attachBean(itemBean);
            normalItemCtrls.add(normalItemCtrl);
            View itemView = normalItemCtrl.createView(view.getContext(), itemLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Every row of this group is deselected before the tapped one is selected, so
                    // at most one row per group shows as selected; rows in other groups are not
                    // touched.
                    for(NormalItemCtrl itemCtrl : normalItemCtrls) {
                        itemCtrl.setSelected(false);
                    }
                    normalItemCtrl.setSelected(true);
                    if (mListener != null) {
                        mListener.onSelectedKey(normalItemCtrl);
                    }
                }
            });
            itemLayout.addView(itemView);
        }

    }

    @Override
    public List<? extends DCtrl> getSubItemCtrl(Context context, HashMap map) {
        return super.getSubItemCtrl(context, map);
    }

    /**
     * Returns only the first character, e.g. key "AB" gives "A"; BrandListFilterCtrl uses it as
     * the letter shown in the index bar.
     */
    public String getKey() {
        return key.substring(0, 1);
    }

    @Override
    public void attachBean(JSONObject jsonObject) {
        super.attachBean(jsonObject);
        // Only the first entry is read and any further entries are ignored. An empty object leaves
        // key as "" and filterItemBeans null, and a value that is not a JSONArray makes the cast
        // throw ClassCastException.
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            key = next.getKey();
            JSONArray value = (JSONArray) next.getValue();
            filterItemBeans = value.toJavaList(FilterItemBean.class);
        }
    }


}
