/*
 * Draws one tab of the filter bar: a label, an arrow icon and a divider line. The label comes from
 * the bound ConditionItem. It is the item's view name unless its item list holds a selection, in
 * which case the selected text is shown. setSelectState switches between blue text with an up
 * arrow and dark text with a down arrow. onCreateView assigns the text and arrow views, so it must
 * run before setSelectState.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.ConditionItem;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.guchejia.utils.ResourcesUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConditionItemCtrl extends DCtrl<ConditionItem> {

    private TextView text;
    private ImageView img;
    /**
     * Changed only through setSelectState; onCreateView does not restore it, so a new view starts
     * in its default look whatever this flag holds.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View inflate = View.inflate(context, R.layout.item_condition_layout, null);
        text = inflate.findViewById(R.id.tv_item_text);
        img = inflate.findViewById(R.id.iv_item_img);
        View view = inflate.findViewById(R.id.view_line);
        if (getData() != null) {
                text.setText(getContentText());
            // Tabs of type "more" hide the divider; INVISIBLE keeps the tab's width unchanged.
            if("more".equals(getData().getViewItemType())){
                view.setVisibility(View.INVISIBLE);
            }
        }
        return inflate;
    }

    public void setSelectState(boolean isSelected) {
        this.isSelected = isSelected;

        if (this.isSelected) {
            text.setTextColor(ResourcesUtils.getResColor(text.getContext(), R.color.color1783FF));
            img.setImageResource(R.mipmap.arrow_up_blue);
        } else {
            text.setTextColor(ResourcesUtils.getResColor(text.getContext(), R.color.color_333));
            img.setImageResource(R.drawable.car_detail_arrow_down);
        }
    }

    /**
     * With no item list the label is the view name. A "list" tab reads a flat list of beans and a
     * "cover" tab reads a list of keyed groups; any other type falls back to the view name. When
     * the list is present the type must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    public String getContentText() {
        JSONArray content = getData().getViewItemList();
        if (content == null)
            return getData().getViewName();

        String viewItemType = getData().getViewItemType();
        switch (viewItemType) {
            case "list":
                List<FilterItemBean> itemBeans = content.toJavaList(FilterItemBean.class);
                return getListSelectItemText(itemBeans);
            case "cover":
                return getMapSelectItemText(content);
            default:
                break;
        }
        return getData().getViewName();
    }

    /**
     * Each entry is an object mapping one key to an array of beans. For each selected bean that
     * has its own sub-list, the label becomes the selected text from that sub-list, or the bean's
     * own selected text when the sub-list has no selection. Later matches overwrite earlier ones,
     * so the last selected bean found wins.
     */
    private String getMapSelectItemText(JSONArray viewItemList) {
        String selectedItemText = getData().getViewName();

        for (Object object : viewItemList) {
            JSONObject objectObject = (JSONObject) object;
            List<FilterItemBean> valueList = getCurrentValue(objectObject);
            if (valueList == null) continue;
            for (FilterItemBean itemBean : valueList) {
                if (itemBean != null && itemBean.isSelected()) {
                    // A selected bean without a sub-list leaves the label as it was.
                    if (itemBean.getViewItemList() != null) {
                        List<FilterItemBean> contentBeans = itemBean.getViewItemList().toJavaList(FilterItemBean.class);
                        String listSelectText = getListSelectItemText(contentBeans);
                        // getListSelectItemText returns the view name when nothing is selected, so
                        // equality here is read as "no selection"; a selected item whose text
                        // happens to equal the view name is treated the same way.
                        if (!getData().getViewName().equals(listSelectText)) {
                            selectedItemText = listSelectText;
                        }else {
                            selectedItemText = itemBean.getSelectedText();
                        }
                    }
                }
            }
        }
        return selectedItemText;
    }

    /**
     * Reads only the first entry and returns null for an empty object; a value that is not a
     * JSONArray throws ClassCastException.
     */
    private List<FilterItemBean> getCurrentValue(JSONObject objectObject) {
        Iterator<Map.Entry<String, Object>> iterator = objectObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            JSONArray value = (JSONArray) next.getValue();
            return value.toJavaList(FilterItemBean.class);
        }
        return null;
    }


    /**
     * The last selected bean whose id is not "-1" wins. For example, with A and B both selected
     * the label is B's selected text, and with none selected it is the view name.
     */
    private String getListSelectItemText(List<FilterItemBean> filterItemBeans) {
        String selectedItemText = getData().getViewName();
        for (FilterItemBean itemBean : filterItemBeans) {
            if (itemBean.isSelected() && !"-1".equals(itemBean.getId())) {
                selectedItemText = itemBean.getSelectedText();
            }
        }
        return selectedItemText;
    }

}
