/*
 * Renders a recommended-cars block: a title, a "more" link whose text depends on areaType, and a
 * grid of info items laid out two per row. Each item view comes from ControllerFactory. Clicks are
 * passed to the listener given to setListener: the more link sends the area's action content, and
 * an item sends its infoID and its infolog as a JSON string. onCreateView must run before
 * onBindView, because it computes the pixel margin used between items.
 */
package com.dortefen.guchejia.cydera.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.guchejia.R
import com.dortefen.guchejia.adapter.BaseViewHolder
import com.dortefen.guchejia.ai.tensor.utils.StringUtil
import com.dortefen.guchejia.controllers.DCtrl
import com.dortefen.guchejia.cydera.bean.RecommendActionContentBean
import com.dortefen.guchejia.cydera.bean.CydeRaRecommendBean
import com.dortefen.guchejia.cydera.ctrl.ControllerFactory
import com.dortefen.guchejia.utils.DisplayUtil
import com.dortefen.wmda.autobury.WmdaAgent

class CydeRaRecommendCtrl : DCtrl<CydeRaRecommendBean>() {

    /**
     * Receives the block's clicks; with no listener set, all clicks are ignored apart from the
     * analytics call.
     */
    interface ItemCtrlEventListener {
        fun onChildClick(infoID: String, infoLog: String)
        fun onMoreClick(content: RecommendActionContentBean)
    }

    internal var mListener: ItemCtrlEventListener? = null
    fun setListener(listener: ItemCtrlEventListener ){
       mListener = listener
    }


    /**
     * 8dp converted to pixels in onCreateView; it stays 0, leaving no gap between items, if
     * binding happens first.
     */
    private var dp8 = 0
    override fun onCreateView(context: Context, parent: ViewGroup): View? {

        dp8 = DisplayUtil.dip2px(context, 8f)

        return View.inflate(context, R.layout.view_detail_recommend_list_layout, null)
    }

    override fun onBindView(itemView: View, holder: BaseViewHolder) {

        var tvTitle = holder.getView(R.id.tv_title) as TextView
        tvTitle.setText(getData().title)

        var tvMore = holder.getView(R.id.tv_more) as TextView
        // An areaType that matches neither constant leaves the link with whatever text the layout
        // already holds.
        if(recom_price_area.equals(getData().areaType))
        {
            tvMore.setText("查看更多同价位好车");
        }
        if(recom_area.equals(getData().areaType))
        {
            tvMore.setText("查看更多同品牌好车");
        }

        tvMore!!.setOnClickListener(View.OnClickListener {
            WmdaAgent.onViewClick(it)
            mListener?.onMoreClick(getData().info_action.content as RecommendActionContentBean)
        })

        var llLayout = holder.getView(R.id.ll_info_layout) as LinearLayout

        // Cleared before rebuilding so that binding again does not append a second set of rows.
        llLayout!!.removeAllViews()
        var infoLayout : LinearLayout? = null
        if (getData().infolist != null){
            for (i in 0 until getData().infolist.size){
                val  infoListBean = getData().infolist.get(i)

                // Starts a new row every wightSum items; with five items, rows begin at i = 0, 2
                // and 4, giving rows of 2, 2 and 1.
                if (i%wightSum == 0){
                    infoLayout = createLinearLayout(itemView.context, wightSum)
                    llLayout.addView(infoLayout)
                }


                // When the factory returns null the item is skipped, but its index still counts
                // toward the row split.
                val ctlr = ControllerFactory.createCtrl("detail_recommend_info_item")
                if ( ctlr != null){
                    ctlr.attachBean(infoListBean)
                    val view = ctlr.createView(itemView.getContext(), infoLayout)
                    // Zero width with weight 1 in a row of weightSum 2 gives each item half the
                    // width, so a lone last item keeps half width rather than stretching.
                    val params = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f)
                    // The left item gets a right margin and the right item a left margin, which
                    // leaves a gap of 2 × dp8 between the two.
                    if(i % wightSum == 0)
                    {
                        params.setMargins(0,0,dp8,0)
                    }
                    else
                    {
                        params.setMargins(dp8,0,0,0)
                    }
                    view!!.setLayoutParams(params)
                    view!!.setOnClickListener(View.OnClickListener {
                        WmdaAgent.onViewClick(it)
                        if (mListener !=null ){
                            // The infolog is turned into a JSON string only when it is present,
                            // and the click is forwarded only if that string is non-empty.
                            val strInfoLog = infoListBean?.action?.content?.infolog?. let {
                                infoListBean?.action?.content?.infolog?.toJSONString()
                            }
                            if(!StringUtil.isEmpty(strInfoLog))
                                mListener?.onChildClick(infoListBean.infoID,strInfoLog!!)
                        }
                    })

                    infoLayout!!.addView(view)
                }
            }
        }
    }


    private fun createLinearLayout(context: Context, weightSum: Int): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.weightSum = weightSum.toFloat()
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return linearLayout
    }


    companion object {


        /**
         * Items per row; it is used both as the row weightSum and as the divisor that picks the
         * first column.
         */
        private val wightSum = 2

        private  val  recom_area:String = "recom_area"
        private  val  recom_price_area:String = "recom_price_area"
    }

}
