/*
 * Creates a header tab controller for the appraise activity and hooks its tab selection to the
 * content list, so choosing a tab index brings the list item at that position to the top.
 */
package com.dortefen.guchejia.kt.act

import com.dortefen.guchejia.adapter.MyLinearLayoutManager
import com.dortefen.guchejia.kt.ctlr.AppraiseResultHeaderTabsCtrl

/*
* header分类创建
* */
class HeaderTabsCtrlFactory(private val activity: AppraiseActivity) : () -> AppraiseResultHeaderTabsCtrl {
    override fun invoke(): AppraiseResultHeaderTabsCtrl {
        return AppraiseResultHeaderTabsCtrl(activity).apply {
            setTabSelectedLister(object : AppraiseResultHeaderTabsCtrl.OnTabSelectedListener{
                override fun onTabSelected(index: Int) {
                    //第一次快速滚动到指定位置... 此处不用smoothScroll
                    activity.mContentListRecyclerView.scrollToPosition(index)
                    //然后考虑当前的位置，最终还是滚定到正确位置
                    val layoutManager = activity.mContentListRecyclerView.layoutManager as MyLinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    if(index <= firstVisibleItemPosition){
                        activity.mContentListRecyclerView.scrollToPosition(index)
                    }else if(index <= lastPosition){
                        // Children are laid out starting at the first visible position, so the
                        // child at index minus first is the target; for first 3 and index 5 that
                        // is child 2, and scrolling by its top offset moves it to the list's top
                        // edge.
                        val top = activity.mContentListRecyclerView.getChildAt(index - firstVisibleItemPosition).top
                        activity.mContentListRecyclerView.scrollBy(0,top)
                    }else{
                        activity.mContentListRecyclerView.scrollToPosition(index)
                    }
                }
            })
        }
    }
}
