/*
 * Draws one option of an inline radio group. It shows the option's text and mirrors the selected
 * state on the view and the bean. MoreListContentCtrl creates these options and keeps only one
 * selected.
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

public class RadioItemCtrl extends DCtrl<FilterItemBean> {

    private View inflate;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // A new view is inflated on each call, replacing the one setSelected writes to.
        inflate = View.inflate(context, R.layout.item_filter_list_content_radio_layout, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        if(getData() != null){
            tv_title.setText(getData().getText());
            setSelected(getData().isSelected());
        }
        return inflate;
    }

    /**
     * No local flag is kept, so the bean holds the selected state. The view must be created and
     * data attached before this is called.
     */
    public void setSelected(boolean isSelected) {
        inflate.setSelected(isSelected);
        getData().setSelected(isSelected);
    }

    @Override
    protected void onBindView(View convertView, BaseViewHolder holder) {
    }
}
