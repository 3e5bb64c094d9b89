/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the pull-up footer. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
