/*
 * Draws one option of a filter child list. It shows the option's text and mirrors the selected
 * state on the view, a local flag and the bean. onCreateView applies the bean's initial selection,
 * and setSelected changes it afterwards.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;

public class NormalItemCtrl extends DCtrl<FilterItemBean> {

    private View inflate;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // A new view is inflated on every call, replacing the stored one that setSelected writes
        // to.
        inflate = View.inflate(context, R.layout.item_filter_list_content_layout, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        if(getData() != null){
            tv_title.setText(getData().getText());
            // The bean's selected state is shown only when data is attached.
            setSelected(getData().isSelected());
        }
        return inflate;
    }

    /**
     * Needs both a created view and attached data. It keeps the flag, the view's selected state
     * and the bean in step.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        inflate.setSelected(this.isSelected);
        getData().setSelected(isSelected);
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder holder) {
    }
}
