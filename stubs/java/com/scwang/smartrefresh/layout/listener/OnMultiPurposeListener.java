/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): refresh and load-more callbacks. */
package com.scwang.smartrefresh.layout.listener;

public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {
}
