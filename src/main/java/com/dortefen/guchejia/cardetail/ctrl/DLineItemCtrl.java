/*
 * A Ctrl that supplies layout_line_ctrl as its layout and leaves initView and onBindView empty, so
 * it shows the layout unchanged whatever block is bound.
 */
package com.dortefen.guchejia.cardetail.ctrl;

import android.content.Context;
import android.view.View;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.kt.ctlr.base.Ctrl;

public class DLineItemCtrl extends Ctrl {

    public DLineItemCtrl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_line_ctrl;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void onBindView(Object block) {

    }
}
