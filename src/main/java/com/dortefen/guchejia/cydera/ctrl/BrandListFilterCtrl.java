/*
 * Builds the brand filter panel: a vertical list of letter groups with a letter index bar beside
 * it, plus a value panel half the screen wide that slides in from the right to show the sub-items
 * of a chosen brand. onCreateView inflates the views once, then on every call rebuilds the groups
 * from the bound ConditionItem, rebuilds the index letters and, if a selected brand is found,
 * scrolls to its group and opens the value panel. Taps on brand rows and value rows fill one
 * shared params map with pk, pv, cmcspid and filtercate and pass it to OnGetParamsListener.
 * Starting to drag the group list hides the value panel.
 */
package com.dortefen.guchejia.cydera.ctrl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.BaseRecyclerViewAdapter;
import com.dortefen.guchejia.adapter.BaseViewHolder;
import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.common.view.LetterIndexView;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.cydera.ConditionItem;
import com.dortefen.guchejia.cydera.LetterChangedListener;
import com.dortefen.guchejia.cydera.bean.FilterItemBean;
import com.dortefen.guchejia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BrandListFilterCtrl extends DCtrl<ConditionItem> implements BaseRecyclerViewAdapter.OnItemClickListener, BrandKeyListCtrl.OnSelectKeyListener {

    private View inflate;
    private LetterIndexView indexView;
    private RecyclerView keyListRecyclerView;
    private BaseRecyclerViewAdapter valueAdapter;
    private View valueLayout;
    /**
     * One map reused for every callback: each tap overwrites the same four keys, and the listener
     * receives this same instance each time.
     */
    private HashMap<String, String> params = new HashMap<>();
    private BaseRecyclerViewAdapter baseRecyclerViewAdapter;
    /**
     * Filled by getLetters; findSelectedItem reads it, so getLetters has to run before
     * findSelectedItem, as onCreateView does.
     */
    private ArrayList<LetterIndexView.Letter> letters;
    private OnGetParamsListener mListener;
    /**
     * Created on the first slide-in and reused for every later one.
     */
    private TranslateAnimation animation;

    public void setListener(OnGetParamsListener listener) {
        mListener = listener;
    }

    /**
     * getBrandKeyParams is called for a tapped brand row with a regular id; getBrandValueParams is
     * called for tapped value rows and for brand rows with id "0" or "-1".
     */
    public interface OnGetParamsListener {
        void getBrandKeyParams(HashMap<String, String> params);

        void getBrandValueParams(HashMap<String, String> params);
    }

    @Override
    protected void onBindView(View view, BaseViewHolder holder) {

    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Views are inflated only on the first call; later calls reuse them and only refresh the
        // data.
        if (inflate == null) {
            initValue(context);
        }
        // The value panel is hidden before the rebuild, so a panel left open from an earlier show
        // does not stay visible; it is reopened below only when a selection is found.
        dismiss();
        if (getData() != null) {
            ArrayList<DCtrl> keyListDctrl = new ArrayList<>();
            for (Object object : getData().getViewItemList()) {
                // Each entry of the view item list must be a JSONObject mapping one letter key to
                // an array of brands; a new group controller is made for each entry.
                BrandKeyListCtrl itemCtrl = (BrandKeyListCtrl) ControllerFactory.createCtrl("brand_key_list");
                itemCtrl.attachBean((JSONObject) object);
                itemCtrl.setListener(this);
                keyListDctrl.add(itemCtrl);
            }
            baseRecyclerViewAdapter.setNewData(keyListDctrl);
            indexView.setLetters(getLetters(keyListDctrl));
            indexView.setOnTouchingLetterChangedListener(new LetterChangedListener(keyListRecyclerView, indexView, null));
            // Besides returning the group position, this stores the selected brand in
            // selectedKeyBean and scrolls the list to that group.
            int itemIndex = findSelectedItem();
            // findSelectedItem returns -1 for "nothing selected", so a selection in the first
            // group (position 0) still opens the value panel.
            if (itemIndex >= 0) {
                dispatchResult();
            }
        }
        return inflate;
    }

    /**
     * Shows the sub-items of selectedKeyBean in the value panel, or hides the panel when there are
     * none. It relies on findSelectedItem having set selectedKeyBean first.
     */
    private void dispatchResult() {
        JSONArray valueArray = selectedKeyBean.getViewItemList();
        if (valueArray != null && valueArray.size() > 0) {
            List<FilterItemBean> valueBeans = valueArray.toJavaList(FilterItemBean.class);
            dispatchValueListResponse(valueBeans);
        } else {
            dispatchValueListResponse(null);
        }
    }

    private void initValue(Context context) {
        inflate = View.inflate(context, R.layout.view_brand_list_layout, null);
        indexView = inflate.findViewById(R.id.liv_filter_brand);
        keyListRecyclerView = inflate.findViewById(R.id.rv_filter_brand);
        keyListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        keyListRecyclerView.addOnScrollListener(recyclerViewListener);
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter();
        baseRecyclerViewAdapter.bindToRecyclerView(keyListRecyclerView);
        valueLayout = inflate.findViewById(R.id.ll_filter_value_list);
        ViewGroup.LayoutParams valueLayoutParams = valueLayout.getLayoutParams();
        // The value panel takes half the screen width, e.g. 540 px on a 1080 px wide screen.
        valueLayoutParams.width = DisplayUtil.getScreenWidth(context) / 2;
        valueLayout.setLayoutParams(valueLayoutParams);
        RecyclerView valueListRecyclerView = inflate.findViewById(R.id.rv_filter_brand_value);
        valueListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        valueAdapter = new BaseRecyclerViewAdapter();
        valueAdapter.setOnItemClickListener(this);
        valueAdapter.bindToRecyclerView(valueListRecyclerView);

    }

    /**
     * The index starts with "#" mapped to position 0, followed by one letter per group at its
     * adapter position. For groups A, B and C this gives #→0, A→0, B→1 and C→2, so "#" and the
     * first group both scroll to the top.
     */
    private List<LetterIndexView.Letter> getLetters(List<DCtrl> list) {
        letters = new ArrayList<>();
        letters.add(new LetterIndexView.Letter("#", 0));
        for (int i = 0; i < list.size(); i++) {
            BrandKeyListCtrl keyListCtrl = (BrandKeyListCtrl) list.get(i);
            letters.add(new LetterIndexView.Letter(keyListCtrl.getKey(), i));
        }
        return letters;
    }

    /**
     * A null or empty list only hides the panel. The slide-in runs only when the panel is not
     * already shown; otherwise the rows are simply replaced in place.
     */
    public void dispatchValueListResponse(List<FilterItemBean> valueBean) {
        if (valueBean == null || valueBean.size() == 0) {
            dismiss();
            return;
        }
        if (valueLayout != null && !valueLayout.isShown()) {
            valueLayout.setVisibility(View.VISIBLE);
            if (animation == null) {
                // The panel starts one full screen width to the right and slides to its laid-out
                // place, e.g. it moves 1080 px left over 200 ms on a 1080 px wide screen.
                animation = new TranslateAnimation(DisplayUtil.getScreenWidth(valueLayout.getContext()), 0, 0, 0);
                animation.setDuration(200);
            }
            valueLayout.startAnimation(animation);
        }
        List<DCtrl> list = new ArrayList<>();
        for (FilterItemBean itemBean : valueBean) {
            NormalItemCtrl normalItemCtrl = new NormalItemCtrl();
            normalItemCtrl.attachBean(itemBean);
            list.add(normalItemCtrl);
        }
        valueAdapter.setNewData(list);
    }

    /**
     * 品牌 位于listItem上方的Recycler 上下滑动事件处理
     */
    private RecyclerView.OnScrollListener recyclerViewListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag hides the panel; flings and settling scrolls do not.
            if (valueLayout != null && valueLayout.isShown() && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                dismiss();
            }
        }
    };

    /**
     * The brand row tapped most recently; onItemClick uses it when a value row with id "-1" is
     * tapped.
     */
    private FilterItemBean lastSelectKeyBean;

    /**
     * 点击 左边keyItem
     */
    @Override
    public void onSelectedKey(NormalItemCtrl normalItemCtrl) {
        if (mListener != null) {
            lastSelectKeyBean = normalItemCtrl.getData();
            // Ids "0" and "-1" reset all four params to empty strings and report them through
            // getBrandValueParams rather than getBrandKeyParams.
            if ("0".equals(lastSelectKeyBean.getId()) || "-1".equals(lastSelectKeyBean.getId())) {
                params.put("pk", "");
                params.put("pv", "");
                params.put("cmcspid", "");
                params.put("filtercate", "");
                mListener.getBrandValueParams(params);
                return;
            }
            params.put("pk", lastSelectKeyBean.getId());
            params.put("pv", lastSelectKeyBean.getValue());
            params.put("cmcspid", lastSelectKeyBean.getCmcspid());
            params.put("filtercate", lastSelectKeyBean.getListName());
            mListener.getBrandKeyParams(params);
        }
    }

    /**
     * Returns the key of the first entry (the loop returns on its first pass), or "" when the
     * object is empty.
     */
    private String getCurrentKey(JSONObject valueList) {
        Iterator<Map.Entry<String, Object>> iterator = valueList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            return next.getKey();
        }
        return "";
    }

    /**
     * Converts the first entry's array to beans, or returns null when the object is empty; a value
     * that is not a JSONArray throws ClassCastException.
     */
    private List<FilterItemBean> getCurrentValue(JSONObject valueList) {
        Iterator<Map.Entry<String, Object>> iterator = valueList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            JSONArray value = (JSONArray) next.getValue();
            return value.toJavaList(FilterItemBean.class);
        }
        return null;
    }

    /**
     * Written only by currentKeyIsSelected and read by dispatchResult.
     */
    private FilterItemBean selectedKeyBean;

    /**
     * @return 如果key下的value 有selected为true (且id不为-1), 则返回该value的下标, 否则返回 -1
     */
    private int currentKeyIsSelected(List<FilterItemBean> valueBeans) {
        // Returns the first selected brand whose id is not "-1". For example, [{id "-1",
        // selected}, {id "5", selected}] returns 1 and stores the second bean.
        for (int j = 0; j < valueBeans.size(); j++) {
            FilterItemBean itemBean = valueBeans.get(j);
            if (itemBean.isSelected() && !"-1".equals(itemBean.getId())) {
                selectedKeyBean = valueBeans.get(j);
                return j;
            }
        }
        return -1;
    }

    /**
     * 1, value 到list内寻找是否有选中项的 keyItem;
     * 2, 如果有selected的keyItem ,返回到需要定位的KeyIndex.片段
     */
    private int findSelectedItem() {
        JSONArray itemArray = getData().getViewItemList();
        int keyIndex = -1;
        // Groups are scanned in list order; the first group that holds a selected brand wins and
        // the rest are not checked.
        for (Object object : itemArray) {
            // The counter is incremented before the skip below, so entries that get skipped still
            // count and keyIndex stays equal to the adapter position.
            keyIndex++;
            JSONObject keyContent = (JSONObject) object;
            String currentKey = getCurrentKey(keyContent);
            List<FilterItemBean> valueBeans = getCurrentValue(keyContent);
            if (valueBeans == null || StringUtil.isEmpty(currentKey)) {
                continue;
            }
            int childIndex = currentKeyIsSelected(valueBeans);
            if (childIndex >= 0) {
                // The leading "#" letter also has index 0, so a match in the first group hits "#"
                // first, which gives the same position 0.
                for (int i = 0; i < letters.size(); i++) {
                    LetterIndexView.Letter letter = letters.get(i);
                    // Letters are built in the same order as the view item list, so the group is
                    // matched by its adapter position rather than by its key text.
                    if (letter.index == keyIndex) {
                        int selectIndex = letter.index;
                        moveToPosition(selectIndex, keyListRecyclerView);
                        return selectIndex;
                    }
                }
            }

        }
        return -1;
    }

    /**
     * Scrolls the group list so that position n ends up at the top. The visible range is read from
     * keyListRecyclerView, which is also the list its only caller passes in.
     */
    private void moveToPosition(int n, RecyclerView mRecyclerView) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) keyListRecyclerView.getLayoutManager();
        //获取第一个可见view的位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        //获取最后一个可见view的位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // A target at or above the first visible row is scrolled into view by scrollToPosition,
        // which brings it in at the top edge.
        if (n <= firstItem) {
            //如果跳转位置在firstItem 之前(滑出屏幕的情况)，直接跳转
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts only the attached children, so the child index is n minus
            // firstItem. For example, with first visible 3 and n = 5 the child is 2, and if its
            // top is at 240 px the list scrolls 240 px up.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
            //如果要跳转的位置在最后可见项之后
        } else {
            mRecyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动到对应位置后居顶显示
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                    mRecyclerView.getLayoutManager();
            // scrollToPosition alone would leave a row below the screen at the bottom edge; an
            // offset of 0 pins it to the top.
            linearLayoutManager.scrollToPositionWithOffset(n, 0);

        }
    }

    private int selectedItemTopOffset(int position, BrandKeyListCtrl keyListCtrl) {
        return 0;
    }

    @Override
    public void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        // Positions index the value adapter, whose controllers are all the NormalItemCtrl rows
        // built in dispatchValueListResponse.
        List<DCtrl> ctrls = adapter.getCtrls();
        NormalItemCtrl clickValueCtrl = (NormalItemCtrl) ctrls.get(position);
        if (mListener != null) {
            FilterItemBean selectedBean = clickValueCtrl.getData();
            // A value row with id "-1" sends the fields of the last tapped brand row instead; when
            // no brand row has been tapped yet, its own fields are sent.
            if ("-1".equals(selectedBean.getId()) && lastSelectKeyBean != null) {
                selectedBean = lastSelectKeyBean;
            }
            params.put("pk", selectedBean.getId());
            params.put("pv", selectedBean.getValue());
            params.put("cmcspid", selectedBean.getCmcspid());
            params.put("filtercate", selectedBean.getListName());
            mListener.getBrandValueParams(params);
        }
    }

    private void dismiss() {
        if (valueLayout != null) {
            // INVISIBLE keeps the panel's space in the layout and makes isShown() return false,
            // which lets the next dispatchValueListResponse replay the slide-in.
            valueLayout.setVisibility(View.INVISIBLE);
        }
    }


}
