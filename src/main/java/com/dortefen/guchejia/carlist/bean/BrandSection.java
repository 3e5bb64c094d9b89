/*
 * Builds the brand block of a filter panel. It is a title row followed by rows of up to three
 * brand cells, taken from the first nine entries of the bean's sub list. The constructor groups
 * those entries into rows, then builds the selected text from the sub map and remembers the
 * selected brand id for highlighting. Tapping the title sends PUSH_BRAND with an empty brand id.
 * Tapping a cell sends PUSH_BRAND with the cell's id if that id is also found in the sub map.
 */
package com.dortefen.guchejia.carlist.bean;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.FilterLineViewHolder;
import com.dortefen.guchejia.carlist.adapter.TitleViewHolder;
import com.dortefen.guchejia.carlist.utils.DeviceInfoUtils;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandSection extends Section {
    /**
     * Rows for the grid; row r holds sub list entries 3r to 3r+2.
     */
    private List<List<FilterItemBean>> mList = new ArrayList<>();
    /**
     * Holds the whole sub list, not only the nine entries that are shown.
     */
    private List<FilterItemBean> mShowItemList = new ArrayList<>();
    private FilterItemBean mBean;
    /**
     * Id of the first selected sub map item; it stays null when nothing is selected.
     */
    private String mBandItemId;

    public BrandSection(FilterItemBean bean, ActionListener actionListener) {
        super(actionListener);
        mBean = bean;
        prepare();
        findSelectedText();
    }

    private void prepare() {
        // getSubList must not return null here, or subList below throws.
        mShowItemList = mBean.getSubList();
        // 最多显示前9个品牌
        List<FilterItemBean> mShowList = mShowItemList.subList(0, Math.min(9, mShowItemList.size()));
        initData(mShowList);
    }

    /**
     * Chunks the list into rows of three. For 7 entries, i/3 gives 0,0,0,1,1,1,2, so the rows hold
     * 3, 3 and 1 entries.
     */
    private void initData(List<FilterItemBean> list) {
        if (list == null) {
            return;
        }
        mList.clear();
        List<FilterItemBean> itemList = null;
        int last = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int newPos = i / 3;
            // A new row starts whenever i/3 changes, that is at i = 0, 3, 6.
            if (last != newPos) {
                itemList = new ArrayList<>();
                mList.add(itemList);
                last = newPos;
            }
            itemList.add(list.get(i));
        }
    }

    @Override
    public int getItemCount() {
        if (mBean == null) {
            return 0;
        }

        // One title row plus one row per grid row; 7 entries give 3 rows and a count of 4, and no
        // entries give only the title.
        return (mList == null || mList.isEmpty()) ? 1 : mList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof TitleViewHolder) {
            bindTitleViewHolder((TitleViewHolder) viewholder, position);
        } else if (viewholder instanceof FilterLineViewHolder) {
            bindFilterLineViewHolder((FilterLineViewHolder) viewholder, position);
        }
    }

    private void bindFilterLineViewHolder(FilterLineViewHolder viewHolder, int position) {
        // Subtracts one because position 0 is the title row.
        List<FilterItemBean> itemBeanList = mList.get(position - 1);
        int size = itemBeanList.size();
        // All three slots are visited so that a recycled holder's leftover cells get hidden when
        // this row is shorter. Hidden slots use INVISIBLE, which keeps their width.
        for (int i = 0; i < 3; i++) {
            View layout = viewHolder.mLayoutArray.get(i);
            ImageView imageView = viewHolder.mImageViewArray.get(i);
            TextView textView = viewHolder.mTextViewArray.get(i);
            GradientDrawable drawable = viewHolder.mDrawableArray.get(i);
            if (i < size) {
                final FilterItemBean itemBean = itemBeanList.get(i);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        openBrandFilterViewFromSubListItem(itemBean);
                    }
                });
                textView.setText(itemBean.getText());

                // The selected and normal styles are set only when some brand is selected.
                // Otherwise the cell's background, text color and check image keep whatever they
                // were before.
                if (!StringUtils.isEmpty(mBandItemId)) {
                    // getId must be non-null for every shown entry.
                    if (itemBean.getId().equals(mBandItemId)) {
                        layout.setBackgroundResource(R.drawable.car_filter_more_item_selected_bg);
                        textView.setTextColor(Color.parseColor("#000000"));
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        layout.setBackgroundResource(R.drawable.car_filter_more_item_normal_bg);
                        textView.setTextColor(textView.getContext().getResources().getColorStateList(R.color.car_filter_more_item_text_selector));
                        imageView.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(itemBean.getSquareColor())) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse.
                    drawable.setColor(Color.parseColor(itemBean.getSquareColor()));
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(DeviceInfoUtils.fromDipToPx(textView.getContext(), 6));
                } else {
                    // Clears any color square a recycled holder kept from an earlier bind.
                    textView.setCompoundDrawables(null, null, null, null);
                }
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindTitleViewHolder(TitleViewHolder viewHolder, int position) {
        viewHolder.mTvLeft.setText(mBean.getText());
        // The right text turns grey when the selected text is the literal "不限", and black
        // otherwise.
        if ("不限".equals(mBean.getSelectedText())) {
            viewHolder.mTvRight.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            viewHolder.mTvRight.setTextColor(Color.parseColor("#000000"));
        }
        viewHolder.mTvRight.setText(mBean.getSelectedText());
        viewHolder.mIcon.setVisibility(View.VISIBLE);
        viewHolder.mIcon.setImageResource(R.drawable.car_filter_more_enter_icon);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (getActionListener() != null) {
                    // Value 0 is the bean and value 1 is an empty brand id, unlike a cell tap,
                    // which passes an id.
                    getActionListener().dispatch(CommonAction.create(ActionType.PUSH_BRAND, mBean, ""));
                }
            }
        });
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position) {
        // Matches getItemCount: offset 0 is the title and every later offset is a grid row.
        if (position == 0) {
            return TitleViewHolder.class;
        }
        return FilterLineViewHolder.class;
    }

    /**
     * Finds the first selected sub map item and records its id and text. If one of that item's own
     * sub items is selected, it appends "/" and the sub item's text; selected texts "A" and "B"
     * give "A/B". With no sub map or no selected item, the text becomes empty.
     */
    private void findSelectedText() {
        String selText = "";
        if (mBean.getSubMap() != null) {
            StringBuilder builder = new StringBuilder();
            for (FilterItemBean item : mBean.getSubMap()) {
                if (item.isSelected()) {
                    mBandItemId = item.getId();
                    builder.append(item.getSelectedText());
                    if (item.getSubList() == null) {
                        // This break leaves the outer loop, so an item without a sub list
                        // contributes only its own text.
                        break;
                    }
                    for (FilterItemBean subItem : item.getSubList()) {
                        if (subItem.isSelected()) {
                            builder.append("/").append(subItem.getSelectedText());
                            break;
                        }
                    }
                    // Only the first selected item counts.
                    break;
                }
            }
            selText = builder.toString();
        }
        mBean.setSelectedText(selText);
    }

    private void openBrandFilterViewFromSubListItem(FilterItemBean bean) {
        updateFilterBeanData(bean, null);
    }

    //改变上级数据，"品牌"里面的数据
    private void updateFilterBeanData(FilterItemBean bean, ArrayList<FilterItemBean> filterBeans) {
        // Looks for the tapped item's id in the sub map; brandId stays empty when no entry
        // matches.
        ArrayList<FilterItemBean> beans = mBean.getSubMap();
        String brandId = "";
        for (int i = 0; i < beans.size(); i++) {
            FilterItemBean temp = beans.get(i);
            if (bean.getId().equals(temp.getId())) {
                brandId = bean.getId();
                break;
            }
        }
        if (getActionListener() != null) {
            getActionListener().dispatch(CommonAction.create(ActionType.PUSH_BRAND, mBean, brandId));
        }
    }
}
