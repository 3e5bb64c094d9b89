/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the pull-down header. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
