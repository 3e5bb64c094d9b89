/*
 * Holds the state of one list preload: the current task, the list status that allows preloading,
 * and the page index it has reached. Callers set and read each value through plain accessors.
 */
package com.dortefen.guchejia.carlist.utils;

import com.dortefen.guchejia.carlist.bean.ListDataBean;
import com.dortefen.guchejia.carlist.others.ListConstant;
import com.dortefen.loginsdk.model.task.ConcurrentAsyncTask;

public class PreloadManager {
    private ConcurrentAsyncTask<Object, Object, ListDataBean> mPreloadTask;
    private ListConstant.ListStatus mListStatus;//满足预加载的状态
    private int mPageIndex;//预加载记录当前页码用来记录预加载第几页了

    public void cancelPreloadTask() {
        if (null != mPreloadTask) {
        }
    }

    /**
     * The cancel step runs before the reference is replaced, and only one task is held at a time.
     */
    public void startPreload(ConcurrentAsyncTask<Object, Object, ListDataBean> preloadTask) {
        cancelPreloadTask();
        mPreloadTask = preloadTask;
    }

    public void setListStatus(ListConstant.ListStatus listStatus) {
        mListStatus = listStatus;
    }

    public ListConstant.ListStatus getListStatus() {
        return mListStatus;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }
}
