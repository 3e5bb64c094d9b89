/*
 * Turns a SearchResult2 into one flat list of section labels, result rows and "show more" rows,
 * and draws each entry with one of three recycled row layouts. setData uses the mode to pick which
 * result lists to show. In mode 7 it caps each section at three rows, and the group and
 * group-member lists share one cap. addSection and addSectionItems append to the shared items list
 * and return how much of the cap is left, which setData uses to shape the member section. getView
 * checks neighbouring entries to hide gaps and dividers at section edges, and highlights the
 * keyword in result rows.
 */
package com.android.gmacs.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.search.model.SearchEntry;
import com.android.gmacs.search.model.SearchItem;
import com.android.gmacs.search.model.SearchResult2;
import com.android.gmacs.search.model.ShowMoreItem;
import com.android.gmacs.search.model.ShowMoreLabel;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.GmacsEnvi;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Entries in display order. The list is created on the first setData, then cleared and
     * refilled on later calls rather than replaced.
     */
    private ArrayList<SearchEntry> items;

    private LayoutInflater inflater;

    /**
     * Keyword of the last non-null result. A null result clears items but leaves this value as it
     * was.
     */
    private String keyword;

    // 计算出TextView的最大宽度
    private int maxWidth = GmacsEnvi.screenWidth
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.avatar_conversation_list)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_left)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_avatar_margin_right)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_time_margin_right);

    /**
     * Highlight colour passed to buildSpannedText for keyword matches.
     */
    private int color = Color.parseColor("#14c2f4");

    public SearchResultAdapter(Context context, int mode, SearchResult2 result) {
        inflater = LayoutInflater.from(context);
        // inflater must be set before setData, since getView depends on both.
        setData(mode, result);
    }

    /**
     * 更新数据
     */
    public void setData(int mode, SearchResult2 result) {
        // The same list object is kept across calls, so the adapter always reads the current
        // contents.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // A null result leaves items empty, so getCount returns 0.
        if (result == null) {
            return;
        }
        keyword = result.keyword;
        switch (mode) {
            case 1: // 搜索单聊
                addSection(result.contacts, Integer.MAX_VALUE, mode);
                break;
            case 2: // 搜索群及群成员
                addSection(result.groups, Integer.MAX_VALUE, mode);
                addSectionItems(result.searchedGroupMembers, Integer.MAX_VALUE, mode, false);
                break;
            case 4: // 搜索聊天记录
                addSection(result.searchedTalks, Integer.MAX_VALUE, mode);
                break;
            case 7: // 搜索全部
                // Contacts get their own section with a cap of 3 and a label of mode 1.
                addSection(result.contacts, 3, 1);
                // Example: with 1 group the call returns 3 - 1 = 2, so up to two members follow.
                // With 5 groups it adds 3 rows plus a ShowMoreItem and returns -2, so no members
                // are added.
                int remainedItems = addSection(result.groups, 3, 2);
                if (remainedItems > 0 ) {
                    // The member label is only added when no group rows used the cap, meaning 3
                    // remain. Otherwise members continue under the groups label.
                    boolean displayTitle = remainedItems != 3 ? false : true;
                    // 没有群组结果时才为群成员添加标题
                    addSectionItems(result.searchedGroupMembers, remainedItems, 2, displayTitle);
                } else if ( remainedItems == 0 && result.searchedGroupMembers.size() > 0) {
                    // The groups filled the cap exactly (3 of 3), so members get no rows but still
                    // get a show-more entry for mode 2.
                    items.add(new ShowMoreItem(2));
                }
                addSection(result.searchedTalks, 3, 4);
                break;
        }
    }

    /**
     * Adds a section with its label. Returns the same remaining-cap value as addSectionItems.
     */
    private int addSection(List<SearchItem> list, int maxItems, int mode) {
        return addSectionItems(list, maxItems, mode, true);
    }

    /**
     * The list must be non-null because size() is called on it. An empty list adds nothing, not
     * even a label.
     */
    private int addSectionItems(List<SearchItem> list, int maxItems, int mode, boolean appendTitle) {
        int size = list.size();
        if (size > 0) {
            if (appendTitle) {
                items.add(new ShowMoreLabel(mode));
            }
            // The whole list fits under the cap, so no show-more entry is added.
            if (size <= maxItems) {
                items.addAll(list);
            } else {
                for (int i = 0; i < maxItems; i++) {
                    items.add(list.get(i));
                }
                // One ShowMoreItem follows the first maxItems rows whenever the list is longer
                // than the cap.
                items.add(new ShowMoreItem(mode));
            }
        }
        // Positive means unused cap, 0 means exactly full, negative means rows were cut. With
        // Integer.MAX_VALUE the subtraction cannot overflow because size is never negative.
        return maxItems - size;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for labels, 1 for show-more rows and 2 for anything else. These codes must
        // stay within the 3 types reported by getViewTypeCount.
        SearchEntry item = items.get(position);
        if (item instanceof ShowMoreLabel) {
            // 类型1：显示分类信息
            return 0;
        } else if (item instanceof ShowMoreItem) {
            // 类型2：显示查看更多
            return 1;
        } else {
            //类型3：显示具体搜索结果
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // 请调用自己来做类型判断
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever setData rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SearchResultViewHolder holder;
        // The list recycles convertView per view type, so a recycled view always has the holder
        // layout for this type.
        int itemType = getItemViewType(position);

        if (convertView == null) {
            holder = new SearchResultViewHolder();
            switch (itemType) {
                // Any other type falls through to the result-row layout.
                default:
                case 2:
                    view = inflater.inflate(R.layout.wchat_search_result, parent, false);
                    holder.title = (TextView) view.findViewById(R.id.search_title);
                    holder.detailView = (TextView) view.findViewById(R.id.search_detail);
                    holder.avatarView = (NetworkImageView) view.findViewById(R.id.search_avatar);
                    holder.dividerView = view.findViewById(R.id.search_divider);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.wchat_search_detail_entry, parent, false);
                    holder.title = (TextView) view.findViewById(R.id.search_title);
                    holder.dividerView = view.findViewById(R.id.search_divider);
                    break;
                case 0:
                    view = inflater.inflate(R.layout.wchat_search_title, parent, false);
                    holder.title = (TextView) view.findViewById(R.id.search_title);
                    holder.gapView = view.findViewById(R.id.search_gap);
                    break;
            }
            // Each holder fills only the fields of its own layout. gapView exists only for labels,
            // and detailView and avatarView only for result rows.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchResultViewHolder) view.getTag();
        }
        SearchEntry item = items.get(position);

        if (item instanceof ShowMoreLabel) {
            holder.title.setText(((ShowMoreLabel) item).getText());
            // The first label sits at the top of the list, so it needs no gap above it.
            if (position == 0) {
                holder.gapView.setVisibility(View.GONE);
            } else {
                holder.gapView.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof ShowMoreItem) {
            holder.title.setText(((ShowMoreItem) item).getText());
            // Only the show-more row that ends the whole list shows its divider.
            if (position != items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        } else if (item instanceof SearchItem) {
            SearchItem searchItem = (SearchItem) item;
            //如果有二级名称，则次显示二级名称
            if (!TextUtils.isEmpty(searchItem.getContent())) {
                holder.detailView.setVisibility(View.VISIBLE);
                // When there is secondary content, the detail line gets the highlighted text and
                // the title stays plain.
                CharSequence content = ((SearchItem) item).buildSpannedText(keyword, holder.detailView.getPaint(), maxWidth, color);
                holder.detailView.setText(content);
                //设置一级名称
                holder.title.setText(searchItem.getTitle());
            } else {// 主要一级名称
                holder.detailView.setVisibility(View.GONE);
                // Without secondary content, the highlighted text goes into the title. It is still
                // measured with detailView's paint and maxWidth.
                CharSequence content = ((SearchItem) item).buildSpannedText(keyword, holder.detailView.getPaint(), maxWidth, color);
                holder.title.setText(content);
            }

            //设置头像
            if (searchItem.isGroup()) {
                // A group with no single avatar URL falls back to its list of member avatar URLs.
                if (TextUtils.isEmpty(searchItem.getAvatar())) {
                    holder.avatarView.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry).setImageUrls(searchItem.getAvatars());
                } else {
                    holder.avatarView.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry).setImageUrl(searchItem.getAvatar());
                }
            } else {
                holder.avatarView.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(searchItem.getAvatar());
            }

            // The divider is hidden right before a section label, and shown for the last row,
            // where the bounds check stops the lookahead.
            if (position + 1 < getCount() && items.get(position + 1) instanceof ShowMoreLabel) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private class SearchResultViewHolder {

        TextView title;

        TextView detailView;

        NetworkImageView avatarView;

        //分割线
        View dividerView;

        //左边分割线
        View gapView;
    }

}
