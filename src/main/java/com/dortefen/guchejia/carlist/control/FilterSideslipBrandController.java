/*
 * Shows a brand list in a side drawer. The list opens with a "hot" section of up to 15 brands
 * packed into rows of 5, followed by the full brand list, and a pinyin index bar jumps to the
 * first row of each letter. Tapping a parent brand refreshes or pushes a
 * FilterSideslipBrandSecController through ControllerUtils. Tapping a leaf builds a selection map
 * and sends it up as "select" when this controller is the bottom of the stack, or otherwise as
 * "select_to_previous" followed by a pop. onShow restores earlier state: it clicks the brand named
 * by itemIdKey, or highlights selected items and opens the first one that has a sub-list.
 * Scrolling the list pops the pushed second-level panel.
 */
package com.dortefen.guchejia.carlist.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterSideslipBrandAdapter;
import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.base.SubViewController;
import com.dortefen.guchejia.carlist.control.base.ViewController;
import com.dortefen.guchejia.carlist.utils.ControllerUtils;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.carlist.view.PinyinIndexView;
import com.dortefen.guchejia.carlist.view.RequestLoadingWeb;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧滑品牌控制器(相当于一级列表)
 */
public class FilterSideslipBrandController extends SubViewController implements
        AdapterView.OnItemClickListener {

    /**
     * Pinyin given to the hot title row, so that row feeds the index bar like any other row.
     */
    private final static String HOT_SECTION = "热";

    private View content;

    private RequestLoadingWeb mRequestLoading;
    private ListView mListView;
    private PinyinIndexView mLetterListView;
    private FilterSideslipBrandAdapter mAdapter;
    /**
     * Rows in display order: hot title, hot rows, then the items of getSubMap. List positions,
     * index entries and select positions all refer to this list.
     */
    private ArrayList<FilterItemBean> mData;

    private FilterItemBean mFilterItemBean;
    private String fullpath;
    private FilterBean filterBean;

    private Bundle mBundle;

    /**
     * Caps how many sub-items enter the hot section. HOTBRAND_LINE_SIZE is how many go into each
     * hot row.
     */
    private int HOTBRAND_MAX_SIZE = 15;
    private int HOTBRAND_LINE_SIZE = 5;

    private ControllerUtils controllerUtils;

    /**
     * Maps an index letter to the position of the first row that has it.
     */
    private HashMap<String, Integer> mAlphaIndexer;

    public FilterSideslipBrandController(ViewController viewController, Bundle bundle) {
        super(viewController);
        mFilterItemBean = (FilterItemBean) bundle.getSerializable("FILTER_LIST_BEAN");
        fullpath = bundle.getString("FILTER_FULL_PATH");
        filterBean = (FilterBean) bundle.getSerializable("FILTER_ALL_BEAN");
        // The bundle is kept and copied into every bundle sent forward, so child controllers
        // receive the same cascade parameters and full path.
        this.mBundle = bundle;
    }

    @Override
    public View onCreateView() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_filter_sideslipbrand_layout, null);
        content = view.findViewById(R.id.content);

        // The loading state stays on until onShow switches it to normal and makes the content
        // visible.
        mRequestLoading = new RequestLoadingWeb(view, null, null);
        mRequestLoading.statuesToInLoading(getContext().getResources().getString(R.string.request_loading_info));

        mData = transformBean(mFilterItemBean);
        mListView = (ListView) view.findViewById(R.id.listview);

        RelativeLayout viewSwitcher = (RelativeLayout) view.findViewById(R.id.viewswitcher);
        // Hosts the second-level controller in the view switcher next to the list, separately from
        // the main controller stack.
        controllerUtils = new ControllerUtils(viewSwitcher);


        ImageButton left_btn = (ImageButton) view.findViewById(R.id.title_left_btn);
        TextView title = (TextView) view.findViewById(R.id.title);

        // With fewer than two controllers on the stack there is nothing to go back to. The back
        // button is hidden and the title gets a 15dp left margin to fill the gap.
        if (isBottomView()) {
            left_btn.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();

            lp.leftMargin = DisplayUtil.dip2px(getContext(), 15);
            title.setLayoutParams(lp);

        } else {
            left_btn.setVisibility(View.VISIBLE);

            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    getControllerStack().popTillControllerAndView();
                }
            });
        }

        mAdapter = new FilterSideslipBrandAdapter(getContext(), mData);
        mAdapter.setItemClickListener(new FilterSideslipBrandAdapter.IHotBrandItemClickListener() {
            @Override
            public void onItemClick(FilterItemBean itemBean) {
                // Hot-brand cells handle their own clicks. Only parent brands act here: the row
                // highlight is cleared, because the cell is not a list row, and the second level
                // opens for that brand.
                if (itemBean.isParent()) {
                    FilterSideslipBrandController.this.mAdapter.setSelectPos(-1);
                    Bundle bundle = new Bundle();
                    bundle.putAll(mBundle);
                    bundle.putSerializable("FILTER_LIST_BEAN", itemBean);
                    navigate("forward", bundle);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls made during layout do not
            // pop anything.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the user is scrolling, the second-level panel is closed. The state comes
                // from onScrollStateChanged because onScroll does not report it.
                if (this.scrollState != SCROLL_STATE_IDLE) {
                    controllerUtils.popController();
                }
            }
        });

        mAlphaIndexer = new HashMap<>();
        mLetterListView = (PinyinIndexView) view.findViewById(R.id.MyLetterListView01);
        ArrayList<String> nameList = new ArrayList<>();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                String currentStr = StringUtils.getAlpha(mData.get(i).getPinyin(), true);
                int last = i - 1;
                // The first row is compared with " ", so it always starts a section.
                String previewStr = last >= 0 ? StringUtils.getAlpha(mData.get(last).getPinyin(), true) : " ";
                // A letter is recorded only where it differs from the previous row's. Rows
                // lettered H, H, A, A, B give {H:0, A:2, B:4} and the index bar H, A, B.
                if (!previewStr.equals(currentStr)) {
                    //防止出现多位字符
                    if (currentStr.length() > 1) {
                        currentStr = currentStr.substring(0, 1);
                    }
                    mAlphaIndexer.put(currentStr, i);
                    nameList.add(currentStr);
                }
            }
        }

        final View overlayview = view.findViewById(R.id.overlay);
        final TextView overlayTextView = (TextView) overlayview.findViewById(R.id.text_view);
        final ImageView overlayImageView = (ImageView) overlayview.findViewById(R.id.image_view);
        mLetterListView.setLetters(nameList);
        mLetterListView.setOverlayViewListener(new PinyinIndexView.OverlayViewListener() {
            @Override
            public void onShowView(String text) {
                overlayview.setVisibility(View.VISIBLE);
                // The "$" entry shows the search image in the overlay instead of text.
                if ("$".equals(text)) {
                    overlayImageView.setVisibility(View.VISIBLE);
                    overlayTextView.setVisibility(View.GONE);
                    overlayImageView.setImageResource(R.drawable.display_search);
                } else {
                    overlayImageView.setVisibility(View.GONE);
                    overlayTextView.setVisibility(View.VISIBLE);
                    overlayTextView.setText(text);
                }
            }

            @Override
            public void onHideView() {
                overlayview.setVisibility(View.GONE);
            }
        });
        mLetterListView.setOnItemSelectedListener(new PinyinIndexView.OnItemSelectedListener() {
            @Override
            public void onSelected(int pos, String text) {
                // Letters with no recorded position are ignored.
                if (mAlphaIndexer == null || mAlphaIndexer.get(text) == null) return;
                int positon = mAlphaIndexer.get(text);
                mListView.setSelection(positon);
            }

            @Override
            public void onTouchDown() {
            }
        });

        return view;
    }


    @Override
    public void onShow() {

        mRequestLoading.statuesToNormal();
        content.setVisibility(View.VISIBLE);


        // With no rows there is no selection to restore.
        if (mData == null || mData.isEmpty()) return;

        //热门车系等页面
        String selectBrandId = mBundle.getString("itemIdKey");
        // itemIdKey is set by FilterSideMoreController on "push_brand". If no row has that id,
        // selectIndex stays 0, the hot title row, and the simulated click only clears the
        // highlight.
        if (!TextUtils.isEmpty(selectBrandId)) {
            int selectIndex = 0;
            for (int i = 0; i < mData.size(); i++) {
                FilterItemBean filterItemBean = mData.get(i);
                if (selectBrandId.equals(filterItemBean.getId())) {
                    selectIndex = i;
                    break;
                }
            }

            mListView.setSelection(selectIndex);
            //模拟点击操作
            onItemClick(null, null, selectIndex, -1);
        } else {
            // Every selected row gets the highlight in turn, so the last one reached stays
            // highlighted. The loop stops at the first selected row that has a sub-list and opens
            // its second level.
            int i = -1;
            for (FilterItemBean itemBean : mData) {
                i++;
                if (itemBean.isSelected()) {
                    mAdapter.setSelectPos(i);
                    // The "-1" entry is highlighted but the list is not scrolled to it.
                    if (!"-1".equals(itemBean.getId())) {
                        mListView.setSelection(i);
                    }

                    if (itemBean.getSubList() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putAll(mBundle);
                        bundle.putSerializable("FILTER_LIST_BEAN", itemBean);
                        navigate("forward", bundle);
                        break;
                    }
                }
            }
        }
    }

    private ArrayList<FilterItemBean> transformBean(FilterItemBean filterItemBean) {
        // A null bean yields null data, which the later null checks on mData cover.
        if (filterItemBean == null) return null;

        ArrayList<FilterItemBean> items = filterItemBean.getSubList();
        ArrayList<FilterItemBean> data = new ArrayList<>();


        int size = 0;
        if (items == null) {
            size = 0;
        } else {
            size = items.size();
        }

        // Hot rows take the first sub-items, while the full list comes from getSubMap.
        if (size > HOTBRAND_MAX_SIZE) {
            size = HOTBRAND_MAX_SIZE;
        }
        // Row count is size/5 rounded up. Example: 12 items give 3 rows covering [0,5), [5,10) and
        // [10,12). With 20 items the size is capped to 15, giving 3 full rows. When size is 0 the
        // loop never runs, so subList is never called on a null list.
        for (int i = 0; size > 0 && i < size / HOTBRAND_LINE_SIZE + (size % HOTBRAND_LINE_SIZE == 0 ? 0 : 1); i++) {
            // The title is added only on the first pass, so it exists only when at least one hot
            // row exists.
            if (i == 0) {
                FilterItemBean hotTitleItem = new FilterItemBean();
                hotTitleItem.setType("hottitle");
                hotTitleItem.setText(filterItemBean.getHotTitle());
                hotTitleItem.setPinyin(HOT_SECTION);
                data.add(0, hotTitleItem);
            }
            FilterItemBean hotItem = new FilterItemBean();
            int toIndex = HOTBRAND_LINE_SIZE * i + HOTBRAND_LINE_SIZE;
            if (toIndex > size) {
                toIndex = size;
            }
            // The range is copied so each hot row owns its own list rather than a view of the
            // source.
            hotItem.setSubList(new ArrayList<>(items.subList(HOTBRAND_LINE_SIZE * i, toIndex)));
            hotItem.setType("hotitem");
            hotItem.setPinyin("热");
            data.add(hotItem);
        }

        if (filterItemBean.getSubMap() != null) {
            data.addAll(filterItemBean.getSubMap());
        }

        return data;
    }

    @Override
    public boolean backToUpViewByReturnKey() {
        return true;
    }

    private boolean isBottomView() {
        // Bottom view means this controller is the only one on the stack.
        return getControllerStack().getStackSize() < 2;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);

        FilterItemBean itemBean = mData.get(position);

        // Hot rows are handled by their cells, so tapping the row itself only clears the
        // highlight.
        if ("hottitle".equals(itemBean.getType()) || "hotitem".equals(itemBean.getType())) {
            this.mAdapter.setSelectPos(-1);
        } else {


            // The "key" entry is removed from the cascade map held in the retained bundle before
            // any forward or select.
            HashMap<String, String> cascadeMap = (HashMap<String, String>) mBundle.getSerializable("FILTER_CASCADE_PARMS");
            if (cascadeMap != null) {
                cascadeMap.remove("key");
            }

            if (itemBean.isParent()) {
                Bundle bundle = new Bundle();
                mAdapter.setSelectPos(position);
                bundle.putAll(mBundle);
                bundle.putSerializable("FILTER_LIST_BEAN", itemBean);
                navigate("forward", bundle);
            } else {
                Bundle bundle = new Bundle();
                HashMap<String, String> selParms = new HashMap<>();

                // If either the parent or the item has a filtercate, the selection is expressed
                // through filtercate and cmcspid. Otherwise it goes under the parent's id; for
                // example, parent id "brand" and item value "123" give {brand:"123"}.
                if (!TextUtils.isEmpty(mFilterItemBean.getFiltercate()) || !TextUtils.isEmpty(itemBean.getFiltercate())) {
                    if ("-1".equals(itemBean.getId())) {
                        // The "-1" entry empties pk and pv, takes cmcspid from the "leixing"
                        // filter item, and keeps the parent's filtercate.
                        selParms.put("pk", "");
                        selParms.put("pv", "");
                        selParms.put("cmcspid", getLeixingCmspid(filterBean));
                        selParms.put("filtercate", mFilterItemBean.getFiltercate());
                        isBottomView();
                    } else {
                        selParms.put("filtercate", itemBean.getFiltercate());
                        if (!TextUtils.isEmpty(itemBean.getCmcspid())) {
                            selParms.put("cmcspid", itemBean.getCmcspid());
                        }
                    }
                } else {
                    selParms.put(mFilterItemBean.getId(), TextUtils.isEmpty(itemBean.getValue()) ? "" : itemBean.getValue());
                }

                // The "-1" entry reports empty text; other items report their own text.
                bundle.putString("FILTER_SELECT_TEXT", "-1".equals(itemBean.getId()) ? "" : itemBean.getText());
                bundle.putSerializable("FILTER_SELECT_PARMS", selParms);
                // At the bottom of the stack the selection goes straight up. Otherwise it goes to
                // the previous controller, and FilterSideMoreController.onControllerAction merges
                // an action of this name through update.
                if (isBottomView()) {
                    navigate("select", bundle);
                } else {
                    //选择更新父级别
                    navigate("select_to_previous", bundle);
                }

            }
        }
    }

    /**
     * Returns the id of the first filter item of type "leixing". It returns "" when the bean, its
     * item list or a matching item is missing.
     */
    private String getLeixingCmspid(FilterBean filterBean) {
        //获取 leixing 类型筛选项的 id
        if (filterBean == null) return "";
        ArrayList<FilterItemBean> filterItems = filterBean.getFilterIiems();
        if (filterItems == null) return "";
        for (FilterItemBean item : filterItems) {
            if ("leixing".equals(item.getType())) {
                return item.getId();
            }
        }
        return "";
    }

    @Override
    public void navigate(String from, Bundle bundle) {
        if ("forward".equals(from)) {
            // A new second-level controller is created and pushed only when ControllerUtils
            // reports that it could not refresh one already shown with this bundle.
            if (!controllerUtils.refreshNextController(bundle)) {
                FilterSideslipBrandSecController viewController = new FilterSideslipBrandSecController(mViewController, bundle);
                controllerUtils.pushController(viewController);
            }
        } else if ("select".equals(from)) {
            getOnControllerActionListener().onControllerAction("select", bundle);
        } else if ("select_to_previous".equals(from)) {
            // The action is passed up first, and the stack is popped afterwards through
            // popTillControllerAndView.
            getOnControllerActionListener().onControllerAction(from, bundle);
            getControllerStack().popTillControllerAndView();
        }
    }
}
