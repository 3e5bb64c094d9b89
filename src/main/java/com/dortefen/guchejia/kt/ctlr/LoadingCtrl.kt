/*
 * Shows a full-page loading indicator while an appraisal result is pending. onBindView ignores the
 * response's contents and switches PageStateLayout to STATE_LOADING on every bind.
 */
package com.dortefen.guchejia.kt.ctlr

import android.content.Context
import android.view.View
import com.dortefen.guchejia.R
import com.dortefen.guchejia.kt.ctlr.base.Ctrl
import com.dortefen.guchejia.kt.widget.PageStateLayout
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse

class LoadingCtrl(context: Context) : Ctrl<GAppraiseResultResponse>(context) {

    private lateinit var layout_loading: PageStateLayout

    override fun initView(view: View) {
        layout_loading = view.findViewById(R.id.layout_loading)
    }

    override fun getLayoutId(): Int {
        return R.layout.guche_result_loading_layout;
    }

    override fun onBindView(data: GAppraiseResultResponse) {
        // The page state is set again on each bind, even when the same response is bound more than
        // once.
        layout_loading.page = PageStateLayout.PageState.STATE_LOADING
    }

}
