/*
 * Builds a filter bar of up to four buttons from a FilterBean: three regular slots and a "more"
 * slot. Each button shows a label taken from the selected entries in its item tree. onCreateView
 * inflates the layout, registers a dismiss callback and looks up the views, then bindView hides
 * every slot and lets refreshSiftUnitView show each slot whose bean is present. A tap goes through
 * refreshText, which keeps mFilterSelectLayout as the single selected button. Unless the tap
 * repeats an open selection, the tap then hands the controller a Bundle describing that slot and
 * asks it to show the panel. getBtnText and getRecursiveText derive labels by walking
 * subList/subMap, where an id of "-1" marks the unrestricted choice.
 */
package com.dortefen.guchejia.carlist.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.control.FilterController;
import com.dortefen.guchejia.carlist.view.RecycleImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class FilterViewTypeOne extends FilterViewType {

    private Context mContext;
    private FilterController mFilterController;
    /**
     * Separator used by getRecentContent, e.g. labels "Brand" and "Price" become "Brand#Price".
     */
    public static final String RECENT_SIFT = "#";
    private TextView mCateOne;
    private TextView mCateTwo;
    private TextView mCateThree;
    private RelativeLayout mCateFiveGroup;
    private TextView mCateFive;
    private TextView mSelectNum;

    private RecycleImageView rvCateOne;
    private RecycleImageView rvCateTwo;
    private RecycleImageView rvCateThree;
    private RecycleImageView rvCateFive;

    private RelativeLayout mCateOneGroup;
    private RelativeLayout mCateTwoGroup;
    private RelativeLayout mCateThreeGroup;
    /**
     * Last tapped button; refreshText compares each tap against it to tell a repeated tap from a
     * new one.
     */
    private View mFilterSelectLayout; //已选择的先中的布局
    private TextView finalTextView;
    private View rootView;

    /**
     * Caller-supplied cascade parameters; setSource writes into it and every click copies all its
     * entries into the request bundle.
     */
    private Bundle mFilterCascadeParms;

    public FilterViewTypeOne(Context context, FilterController filterController, Bundle bundle) {
        mContext = context;
        this.mFilterController = filterController;
        mFilterCascadeParms = bundle;
    }

    @Override
    public View onCreateView(ViewGroup parent, final FilterBean bean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_filterview_styleone_layout, parent, false);
        rootView = view;
        // The callback reads the views assigned below, so it works only once onCreateView has
        // returned. disMiss only clears the selected flag and keeps mFilterSelectLayout, so a
        // later tap on that button reopens the panel instead of closing it.
        mFilterController.setDiaLogNotify(new FilterController.DiaLogNotify() {
            @Override
            public void onShow() {

            }

            @Override
            public void disMiss() {
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
                mCateOne.setTextColor(Color.parseColor("#1F2326"));
                mCateTwo.setTextColor(Color.parseColor("#1F2326"));
                mCateThree.setTextColor(Color.parseColor("#1F2326"));
                mCateFive.setTextColor(Color.parseColor("#1F2326"));
                rvCateOne.setBackgroundResource(R.mipmap.icon_carlist_down);
                rvCateTwo.setBackgroundResource(R.mipmap.icon_carlist_down);
                rvCateThree.setBackgroundResource(R.mipmap.icon_carlist_down);
                // The more slot gets its funnel selector back, while the three regular slots
                // return to the down arrow.
                rvCateFive.setBackgroundResource(R.mipmap.car_filter_funnel_selector);
            }
        });
        mCateOne = (TextView) view.findViewById(R.id.filter_cate_one);
        mCateTwo = (TextView) view.findViewById(R.id.filter_cate_two);
        mCateThree = (TextView) view.findViewById(R.id.filter_cate_three);
        mCateFive = (TextView) view.findViewById(R.id.filter_cate_five);
        mSelectNum = (TextView) view.findViewById(R.id.filter_num);
        mCateFiveGroup = (RelativeLayout) view.findViewById(R.id.filter_cate_five_viewgroup);
        rvCateOne = (RecycleImageView) view.findViewById(R.id.filter_icon_one);
        rvCateTwo = (RecycleImageView) view.findViewById(R.id.filter_icon_two);
        rvCateThree = (RecycleImageView) view.findViewById(R.id.filter_icon_three);
        rvCateFive = (RecycleImageView) view.findViewById(R.id.filter_icon);
        mCateOneGroup = (RelativeLayout) view.findViewById(R.id.rl_filter_one);
        mCateTwoGroup = (RelativeLayout) view.findViewById(R.id.rl_filter_two);
        mCateThreeGroup = (RelativeLayout) view.findViewById(R.id.rl_filter_three);
        // bindView dereferences every view looked up above, so it must stay after these lookups.
        bindView(bean);

        return view;
    }

    private void bindView(final FilterBean bean) {
        /**
         * 为每次刷新恢复最初状态
         */
        mCateOne.setVisibility(View.GONE);
        mCateTwo.setVisibility(View.GONE);
        mCateThree.setVisibility(View.GONE);
        mCateOneGroup.setVisibility(View.GONE);
        mCateTwoGroup.setVisibility(View.GONE);
        mCateThreeGroup.setVisibility(View.GONE);
        mCateFiveGroup.setVisibility(View.GONE);

        // Slots 1–3 take their label mode from getSourceType; a null bean leaves its slot hidden
        // from the reset above.
        final FilterItemBean oneFilterItemBean = bean.getOneFilterItemBean();
        if (null != oneFilterItemBean) {
            refreshSiftUnitView(oneFilterItemBean, 1, getSourceType(oneFilterItemBean), bean);
        }

        final FilterItemBean twoFilterItemBean = bean.getTwoFilterItemBean();
        if (null != twoFilterItemBean) {
            refreshSiftUnitView(twoFilterItemBean, 2, getSourceType(twoFilterItemBean), bean);
        }

        final FilterItemBean threeFilterItemBean = bean.getThreeFilterItemBean();
        if (null != threeFilterItemBean) {
            refreshSiftUnitView(threeFilterItemBean, 3, getSourceType(threeFilterItemBean), bean);
        }

        final FilterItemBean moreBeans = bean.getMoreBeans();
        if (null != moreBeans) {
            // Type "sidemore" selects the side-panel mode, which also shows a count badge; any
            // other type shows the plain text.
            if ("sidemore".equals(moreBeans.getType())) {
                refreshSiftUnitView(moreBeans, 5, FilterConstants.SOURCE_TYPE.SIDESLIPMORE, bean);
            } else {
                refreshSiftUnitView(moreBeans, 5, FilterConstants.SOURCE_TYPE.MORE, bean);
            }
        }
        // Runs after all slots are refreshed so the bar's visibility reflects the final state.
        hideDiv();
    }

    private void hideDiv() {
        // The more slot is judged by its group, because the reset hides mCateFiveGroup but never
        // mCateFive itself. A bean with all four items null hides the whole bar.
        if (!(isViewVisibility(mCateOne) || isViewVisibility(mCateTwo) || isViewVisibility(mCateThree) || isViewVisibility(mCateFiveGroup))) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isViewVisibility(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getRecentContent() {
        // Before onCreateView both views are null, so the result is null. An empty second label
        // yields the first label alone, e.g. "Brand".
        String fristsubstring = null;
        String mortsubstring = null;
        if (mCateOne != null) {
            fristsubstring = mCateOne.getText().toString();
        }
        if (mCateTwo != null) {
            mortsubstring = mCateTwo.getText().toString();
        }
        String sift = null;
        if (TextUtils.isEmpty(mortsubstring)) {
            sift = fristsubstring;
        } else {
            sift = fristsubstring + RECENT_SIFT + mortsubstring;
        }
        return sift;
    }

    @Override
    public void setSource(String source) {
        // Does nothing when constructed with a null bundle; repeated calls overwrite the same key.
        if (mFilterCascadeParms != null) {
            mFilterCascadeParms.putString("nsource_flag", source);
        }
    }


    /**
     * 根据筛选项显示对应的按钮
     *
     * @param filterItemBean
     * @param pos
     */
    private void refreshSiftUnitView(final FilterItemBean filterItemBean, final int pos, final FilterConstants.SOURCE_TYPE fromType, final FilterBean filterBean) {
        // Slots 1–3 map to the regular buttons and 5 to the more button.
        if (pos > 5) {
            return;
        }
        TextView mCate = null;
        View viewGrop = null;
        RecycleImageView finalRecycleImageView = null;
        if (pos != 5) {//详细通用筛选条件渲染
            switch (pos) {
                case 1:
                    mCate = mCateOne;
                    viewGrop = mCateOneGroup;
                    finalRecycleImageView = rvCateOne;
                    break;
                case 2:
                    mCate = mCateTwo;
                    viewGrop = mCateTwoGroup;
                    finalRecycleImageView = rvCateTwo;
                    break;
                case 3:
                    mCate = mCateThree;
                    viewGrop = mCateThreeGroup;
                    finalRecycleImageView = rvCateThree;
                    break;
            }
        } else {
            mCate = mCateFive;
            viewGrop = mCateFiveGroup;
            finalRecycleImageView = rvCateFive;
        }

        if (filterItemBean != null) {
            if (fromType == FilterConstants.SOURCE_TYPE.MORE) {
                mCate.setText(filterItemBean.getText());
            } else if (fromType == FilterConstants.SOURCE_TYPE.SIDESLIPMORE) { // 侧边栏左右条件展示
                mCate.setText(filterItemBean.getText());
                // Counts direct children with an effective selection, e.g. two chosen groups show
                // "2". Zero uses INVISIBLE, so the badge keeps its layout space.
                int selectNum = getSelectNum(filterItemBean);
                if (selectNum != 0) {
                    mSelectNum.setText(selectNum + "");
                    mSelectNum.setVisibility(View.VISIBLE);
                } else {
                    mSelectNum.setVisibility(View.INVISIBLE);
                }
            } else {
                // Regular modes show the value selected in the item tree, computed by getBtnText.
                mCate.setText(getBtnText(filterItemBean));
            }
            mCate.setVisibility(View.VISIBLE);
            viewGrop.setVisibility(View.VISIBLE);
            finalRecycleImageView.setVisibility(View.VISIBLE);
            // Copied into a final local because the listener can only capture effectively final
            // variables, and finalRecycleImageView was reassigned above.
            final RecycleImageView finalRecycleImageView1 = finalRecycleImageView;
            mCate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    WmdaAgent.onViewClick(view);
                    // True means the open button was tapped again; refreshText has already closed
                    // the dialog, so the panel is not reopened.
                    boolean clickSame = refreshText(view);
                    if (clickSame) {
                        return;
                    }
                    ((TextView) view).setTextColor(Color.parseColor("#206CD6"));
                    // Only regular slots switch to the blue up arrow; the more slot keeps its
                    // funnel, which disMiss resets anyway.
                    if (pos != 5) {
                        if (finalRecycleImageView1 != null) {
                            finalRecycleImageView1.setBackgroundResource(R.mipmap.icon_search_up_blue);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FILTER_LIST_BEAN", filterItemBean);
                    bundle.putSerializable("FILTER_SOURCE_TYPE", fromType);
                    bundle.putSerializable("FILTER_ALL_BEAN", filterBean);
                    if (mFilterCascadeParms != null) {
                        // putAll runs after the three serializable keys, so a cascade entry with
                        // the same key would replace them. The keys written below cannot be
                        // overridden that way.
                        bundle.putAll(mFilterCascadeParms);
                    }
                    bundle.putString("FILTER_LOG_TAB_KEY", mTabKey);
                    bundle.putString("FILTER_FULL_PATH", mFullPath);
                    bundle.putInt("FILTER_BTN_POS", pos);
                    // The bundle is handed to the controller before showView is called.
                    mFilterController.performClick(view);
                    mFilterController.setBundle(bundle);
                    mFilterController.showView();

                }
            });
        } else {
            viewGrop.setVisibility(View.GONE);
        }
    }

    /**
     * There are three cases. Tapping the selected button deselects it, closes the dialog and
     * returns true. Tapping the same button after a dismiss cleared its flag selects it again.
     * Tapping another button moves the selection to it.
     */
    private boolean refreshText(View view) {
        boolean clickSame = false;
        if (view.equals(mFilterSelectLayout)) {
            if (view.isSelected()) { //选中
                view.setSelected(false);
                disMissDialog();
                clickSame = true;
                return clickSame;
            } else {
                if (mFilterSelectLayout != null) {
                    mFilterSelectLayout.setSelected(false);
                }
                view.setSelected(true);
                mFilterSelectLayout = view;
            }
        } else {
            if (mFilterSelectLayout != null) {
                mFilterSelectLayout.setSelected(false);
            }
            view.setSelected(true);
            mFilterSelectLayout = view;
        }
        return clickSame;
    }

    private void disMissDialog() {
        if (mFilterController != null)
            mFilterController.disMissDialog();
    }

    /**
     * Returns how many children in subList pass isItemSelect; a null subList gives 0.
     */
    public int getSelectNum(FilterItemBean filterItemBean) {
        ArrayList<FilterItemBean> subList = filterItemBean.getSubList();
        int num = 0;
        if (subList != null) {
            for (FilterItemBean itemBean :
                    subList) {
                boolean itemSelect = isItemSelect(itemBean);
                if (itemSelect) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 判断一个itembean 是否有被选中条件
     *
     * @param filterItemBean
     * @return
     */
    public boolean isItemSelect(FilterItemBean filterItemBean) {
        if (filterItemBean == null) {
            return false;
        }
        ArrayList<FilterItemBean> subArraylist = filterItemBean.getSubList();
        ArrayList<FilterItemBean> subMap = filterItemBean.getSubMap();
        if (subArraylist != null) {
            for (FilterItemBean f :
                    subArraylist) {
                // A child counts only if it is selected and its id is not "-1", so choosing the
                // unrestricted entry adds nothing. Only direct children of subList and subMap are
                // checked, not deeper levels.
                if (f.isSelected() && !"-1".equals(f.getId())) {
                    return true;
                }
            }
        }
        if (subMap != null) {
            for (FilterItemBean f :
                    subMap) {
                if (f.isSelected() && !"-1".equals(f.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取得筛选结果值
     *
     * @param filterItemBean
     * @return
     */
    private String getBtnText(FilterItemBean filterItemBean) {
        // The first non-empty result from subList wins, and subMap is searched only if subList
        // yields nothing. A "-1" result means the unrestricted entry was chosen, so the item's own
        // selected text is shown instead.
        ArrayList<FilterItemBean> subList = filterItemBean.getSubList();
        if (subList != null) {
            for (FilterItemBean itemBean :
                    subList) {
                String text = getRecursiveText(itemBean);
                if (!TextUtils.isEmpty(text)) {
                    if ("-1".equals(text)) {
                        return filterItemBean.getSelectedText(); // 不限
                    }
                    return text;
                }
            }
        }

        ArrayList<FilterItemBean> subMap = filterItemBean.getSubMap();
        if (subMap != null) {
            for (FilterItemBean itemBean :
                    subMap) {
                String text = getRecursiveText(itemBean);
                if (!TextUtils.isEmpty(text)) {
                    if ("-1".equals(text)) {
                        return filterItemBean.getSelectedText(); // 不限
                    }
                    return text;
                }
            }
        }

        // Reached when nothing below is selected, so the item's own selected text is the label.
        return filterItemBean.getSelectedText();
    }

    private String getRecursiveText(FilterItemBean filterItemBean) {

        // Depth-first search that follows only subList, never subMap. A leaf returns its selected
        // text, or "-1" if its selected id is "-1". An inner node turns a child's "-1" into its
        // own selected text, e.g. a brand whose selected series leaf has id "-1" yields the
        // brand's selected text.
        ArrayList<FilterItemBean> subList = filterItemBean.getSubList();
        if (subList != null) {
            for (FilterItemBean itemBean :
                    subList) {
                String text = getRecursiveText(itemBean);
                if (!TextUtils.isEmpty(text)) {
                    if ("-1".equals(text)) {
                        return filterItemBean.getSelectedText(); // 不限
                    }
                    return text;
                }
            }
        } else {
            if (filterItemBean.isSelected()) { // 叶子节点
                if ("-1".equals(filterItemBean.getId())) {
                    return "-1";
                } else {
                    return filterItemBean.getSelectedText();
                }
            }
        }
        // Empty means an unselected leaf, or an inner node without a selected descendant; the
        // caller then tries the next sibling.
        return "";
    }
}
