/*
 * RecyclerView adapter where each item is a DCtrl controller that builds its own view, with an
 * optional footer after all of them. getItemViewType derives a type from the controller's class
 * name and item type and records the first controller seen for that type in mCtrlMap.
 * onCreateViewHolder then looks the controller up by that type, which depends on RecyclerView
 * asking for the type before creating a holder. Binding does nothing, so each row shows whatever
 * createView built.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.utils.RecyclerViewUtils;

import java.util.HashMap;
import java.util.List;

public class GuCheCtrlAdapter extends RecyclerView.Adapter<com.dortefen.guchejia.controllers.ViewHolder> {

    private final Context mContext;
    private final List<DCtrl> mCtrls;
    /**
     * Keys are view types as strings; each value is the first DCtrl registered for that type.
     */
    private HashMap mCtrlMap = new HashMap();
    private View mFootView;

    public GuCheCtrlAdapter(Context context, List<DCtrl> ctrls) {
        mContext = context;
        mCtrls = ctrls;
    }

    @Override
    public com.dortefen.guchejia.controllers.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100000 is the type reserved for the footer row.
        if (mFootView != null && viewType == 100000) {
            return new com.dortefen.guchejia.controllers.ViewHolder(mFootView);
        }
        // If no controller is mapped, ctrl is null, the call below throws, and the catch falls
        // through to the placeholder.
        DCtrl ctrl = (DCtrl) mCtrlMap.get(viewType + "");
        View view = null;
        try {
            ctrl.createView(mContext, parent);
            view = ctrl.getRootView();
            //替换掉高度，高度必须适配
            RecyclerViewUtils.replaceHeightMatchParentWithWrapContent(view);
        } catch (Exception e) {
        }

        com.dortefen.guchejia.controllers.ViewHolder viewHolder = null;
        // The placeholder has zero height, is GONE, and is tagged with empty_view_flag "empty" so
        // it can be told apart from real rows.
        if (view == null) {
            viewHolder = new com.dortefen.guchejia.controllers.ViewHolder(new View(mContext));
            viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.setTag(R.id.empty_view_flag, "empty");

        } else {
            viewHolder = new com.dortefen.guchejia.controllers.ViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * A non-null footer adds one row at the end of the count and answers to type 100000.
     */
    public void addFootView(View footView) {
        mFootView = footView;
    }

    @Override
    public void onBindViewHolder(com.dortefen.guchejia.controllers.ViewHolder holder, int position) {
        if (mFootView != null) {
            if (position == getItemCount() - 1) {
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mFootView != null && position == getItemCount() - 1) {
            return 100000;
        }
        // The type is the hashCode of the class name joined with getItemType(). Two controllers of
        // the same class and item type share a type, so views for both are created by whichever
        // one was registered first.
        int name = (mCtrls.get(position).getClass().getName() + mCtrls.get(position).getItemType()).hashCode();
        if (!mCtrlMap.containsKey(name + "")) {
            mCtrlMap.put(name + "", mCtrls.get(position));
        }
        return name;
    }

    @Override
    public int getItemCount() {
        if (mCtrls == null) {
            return 0;
        }
        // A null controller list gives 0 rows even when a footer is set.
        return mCtrls.size() + (mFootView != null ? 1 : 0);
    }

}
