/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a header or footer shown by the
 * refresh container. State: 0 idle, 1 pulled (release to act), 2 working, 3 finished/no more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    void onStateChanged(int state);
}
