/*
 * Base controller for one RecyclerView item. It holds a data object, creates its own root view
 * through createView, and fills that view through bindView, which also remembers the owning
 * adapter and the position. attachBean swaps the data and asks that adapter to redraw the item.
 * The lifecycle wrappers gate the onX hooks on whether createView has run: onStart runs only
 * before it, and the others only after.
 */
package com.dortefen.guchejia.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.adapter.entity.MultiItemEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract class DCtrl<T> implements MultiItemEntity {

    /**
     * True until createView runs; the lifecycle wrappers below branch on it.
     */
    private boolean isFirstBind = true;
    private boolean isFirstCreate = true;
    protected T mData;

    /**
     * Held weakly, so getAdapter returns null before the first bindView and may also return null
     * once the adapter is gone.
     */
    private WeakReference<BaseRecyclerViewAdapter> mLockedAdapter;
    private View mRootView;

    public BaseRecyclerViewAdapter getAdapter() {
        if (mLockedAdapter == null) {
            return null;
        }
        return mLockedAdapter.get();
    }


    public int getRealPosition() {
        return realPosition;
    }

    private int realPosition;
    protected abstract void onBindView(View rootView, BaseViewHolder viewHolder);

    public abstract View onCreateView(Context context, ViewGroup parent);

    public boolean isFirstBind() {
        return isFirstBind;
    }

    public boolean onBackPressed() {
        return false;
    }



    /**
     * 绑定数据
     */
    public void attachBean(T model) {
        mData = model;
        BaseRecyclerViewAdapter adapter = getAdapter();
        if (adapter != null) {
            // Redraws only while this controller is still found in the adapter; a controller
            // without an adapter just stores the model.
            int index = adapter.getItemPosition(this);
            if (index >= 0) {
                getAdapter().notifyItemChanged(index);
            }
        }
    }


    /**
     * 创建界面
     * @param parent 可能为null，请勿调用findViewById
     */
    public final View createView(Context context, ViewGroup parent) {
        mRootView = onCreateView(context, parent);
        isFirstBind = false;
        return mRootView;
    }

    public View getRootView() {
        return mRootView;
    }

    public final void start() {
        if (isFirstBind) {
            onStart();
        }
    }

    public final void resume() {
        if (!isFirstBind) {
            onResume();
        }
    }

    public final void pause() {
        if (!isFirstBind) {
            onPause();
        }
    }

    public final void stop() {
        if (!isFirstBind) {
            onStop();
        }
    }

    public final void destroy() {
        if (!isFirstBind) {
            onDestroy();
        }
    }

    protected void onStart() {

    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onStop() {

    }

    protected void onDestroy() {

    }

    /**
     * 动态创建自定义布局
     */
    protected View inflate(Context mContext, int layoutResID, ViewGroup parent) {
        if (parent == null) {
            throw new RuntimeException("parent is null");
        }
        // attachToRoot is false, so parent only supplies layout params and the caller adds the
        // view itself.
        return LayoutInflater.from(mContext).inflate(layoutResID, parent, false);
    }


    /**
     * The data's hash serves as the item type, or the class name's hash when data is null.
     * Controllers whose data hashes are equal therefore report the same type.
     */
    @Override
    public int getItemType() {
        if (getData() == null) {
            return getClass().getName().hashCode();
        } else {
            return getData().hashCode();
        }
    }


    private String tagName;
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String name) {
        tagName = name;
    }

    public final void bindView(Context context, View itemView, BaseViewHolder viewHolder, int position,
                               BaseRecyclerViewAdapter adapter) {
        // Only the first adapter is captured; later calls with another adapter keep the original.
        if (mLockedAdapter == null) {
            mLockedAdapter = new WeakReference<BaseRecyclerViewAdapter>(adapter);
        }
        realPosition = position;
        // Binding is skipped only when both the data and the adapter are null.
        if (mData != null || adapter != null) {
            onBindView(itemView, viewHolder);
        }
    }

    private BaseViewHolder viewHolder;

    public void setViewHolder(BaseViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public BaseViewHolder getViewHolder() {
        return this.viewHolder;
    }
    public T getData() {
        return mData;
    }

    /**
     * The default has no children and returns null; controllers that build sub-items override it.
     */
    public List<? extends DCtrl> getSubItemCtrl(Context context, HashMap params) {
        return null;
    }


    public boolean refresh(DCtrl ctrl) {
        return false;
    }
}
