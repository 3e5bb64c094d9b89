/*
 * Backs a car listing with a growing list of rows, each holding a string map and a bean, and turns
 * each row into a view through hooks that subclasses fill in. addData appends a page and records
 * the page index, page size, thumbnail setting and where recommended rows begin. getView picks a
 * row type from the map's "itemtype", creates a view through newView, newTypeView, newADTypeView
 * or newSDKADTypeView, and binds it through bindView, bindRecommendView or bindAdView. Plain rows
 * also get the page index and, past the normal rows, the recommendation data as view tags. Each
 * constructor sets one of the two list views and leaves the other null.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.ViewHolder;
import com.dortefen.guchejia.carlist.bean.BaseListItemBean;
import com.dortefen.guchejia.carlist.bean.ListDataBean;
import com.dortefen.guchejia.carlist.bean.TabDataBean;
import com.dortefen.guchejia.carlist.others.IFilterAction;
import com.dortefen.guchejia.carlist.utils.JsonUtils;
import com.dortefen.guchejia.carlist.utils.ListBusinessUtils;
import com.dortefen.guchejia.carlist.view.LinearLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsListDataAdapter extends BaseAdapter {
    /**
     * Rows in display order; every position-taking getter indexes straight into this list, so an
     * out-of-range position throws.
     */
    private List<ListDataBean.ListDataItem> mData;
    /**
     * Whether thumbnails show; it starts true and is overwritten by the last addData or
     * addManifest that carries "show_thumb".
     */
    private boolean mShowThub = true;
    protected Context mContext;
    private LayoutInflater mInflater;

    protected final LinearLayoutListView mLinearLayoutListView;
    protected final ListView mListView;

    protected String mListName;
    private String mCateId;
    private String mCateFullPath;
    private String mLocalName;
    private String mPageIndex;
    private int mPageSize;
    /**
     * Filled by both constructors with four entries, so subclasses can turn keys such as
     * "icon_jing" into drawable ids.
     */
    protected HashMap<String, Integer> mIconMap = new HashMap<>();
    private HashMap<String, String> mActionMap = new HashMap<>();

    protected final static int TYPE_ITEM1 = 0;
    protected final static int TYPE_ITEM2 = 1;
    protected final static int TYPE_ITEM3 = 2;
    protected final static int TYPE_ITEM4 = 3;
    protected final static int TYPE_ITEM5 = 4;

    /**
     * getViewTypeCount returns this value, so it must stay above every type getItemViewType can
     * return (0 to 4).
     */
    private int TYPE_COUNT = 5;

    private int mHeaderCount;
    /**
     * True when the last page added through addData(ListDataBean) had at least one recommended
     * row.
     */
    private boolean isHasRecomInfo;
    /**
     * Rows held before the last page plus that page's non-recommended rows; getView gives the
     * recommendation tag only to plain rows past this position.
     */
    private int mNormalItemNum;

    private ListDataBean mRecommenListData;

    private IFilterAction filterAction;

    /**
     * Cleared together with the data in deleteData and handed out by getClickItemList; nothing in
     * this class adds entries to it.
     */
    private HashMap<Integer, String> mClickedItemIndex = new HashMap<>();
    protected TabDataBean mManifestBean;

    /**
     * Returns null for a view name that was never passed to setActionMap.
     */
    public String getActionValue(String key) {
        return mActionMap.get(key);
    }

    /**
     * Passes attachToRoot false, so the new view gets the parent's layout params without being
     * added to the parent.
     */
    protected View inflaterView(int resourceId, ViewGroup viewGroup) {
        return mInflater.inflate(resourceId, viewGroup, false);
    }

    public void setFilterAction(IFilterAction action) {
        this.filterAction = action;
    }

    /**
     * Only mListView is set here and mLinearLayoutListView stays null, so subclasses must check
     * which of the two they hold.
     */
    public AbsListDataAdapter(Context context, ListView listView) {
        mIconMap.put("icon_jing", R.drawable.tradeline_icon_jing);
        mIconMap.put("icon_ding", R.drawable.tradeline_icon_ding);
        mIconMap.put("icon_tui", R.drawable.tradeline_icon_tui);
        mIconMap.put("icon_real", R.drawable.tradeline_icon_chengxin);
        mContext = context;
        mData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.mListView = listView;
        this.mLinearLayoutListView = null;
    }

    /**
     * Mirrors the ListView constructor, but here mListView stays null.
     */
    public AbsListDataAdapter(Context context, LinearLayoutListView linearListView) {
        mIconMap.put("icon_jing", R.drawable.tradeline_icon_jing);
        mIconMap.put("icon_ding", R.drawable.tradeline_icon_ding);
        mIconMap.put("icon_tui", R.drawable.tradeline_icon_tui);
        mIconMap.put("icon_real", R.drawable.tradeline_icon_chengxin);
        mContext = context;
        mData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);

        this.mListView = null;
        this.mLinearLayoutListView = linearListView;
    }

    /**
     * A later call with the same view name replaces the earlier action.
     */
    public void setActionMap(String viewName, String action) {
        mActionMap.put(viewName, action);
    }

    public void addListName(String listname) {
        this.mListName = listname;
    }

    public void addCateFullPath(String cateFullPath) {
        this.mCateFullPath = cateFullPath;
    }

    public void addLocalName(String localName) {
        this.mLocalName = localName;
    }

    public void addCateId(String cateId){
        this.mCateId = cateId;
    }

    public String getmCateId(){
        return mCateId;
    }

    public String getCateFullPath() {
        return mCateFullPath;
    }

    public String getLocalName() {
        return mLocalName;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * mNormalItemNum is computed from mData's size before the page is appended, and the order
     * matters. Example: with 20 rows held and a page of 15 non-recommended and 5 recommended rows,
     * mNormalItemNum becomes 35, and getView tags plain rows at positions above 35. A page size
     * that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    public void addData(ListDataBean listDataBean) {
        mRecommenListData = listDataBean.getRecommListData();
        mPageIndex = listDataBean.getPageIndex();
        if (listDataBean.getPageSize() != null) {
            this.mPageSize = Integer.valueOf(listDataBean.getPageSize());
        }

        List<ListDataBean.ListDataItem> noRecomDataList = listDataBean.getNoRecomDataList();
        List<ListDataBean.ListDataItem> recomDataList = listDataBean.getRecomDataList();
        HashMap<String, String> metaUpdateMap = listDataBean.getMetaUpdateMap();

        // Only a page that names show_thumb changes the setting; otherwise the earlier value
        // stays.
        if (metaUpdateMap != null && metaUpdateMap.containsKey("show_thumb")) {
            mShowThub = ListBusinessUtils.isShowThub(mContext, JsonUtils.getBoolean(metaUpdateMap.get("show_thumb")));
        }

        // With no non-recommended list, the count is just the number of rows already held.
        mNormalItemNum = noRecomDataList == null ? mData.size() : noRecomDataList.size() + mData.size();
        isHasRecomInfo = recomDataList == null || recomDataList.size() == 0 ? false : true;

        mData.addAll(listDataBean.getTotalDataList());

        notifyDataSetChanged();
    }

    /**
     * Appends rows without touching the page index, page size, thumbnail setting or recommendation
     * bounds, which keep the values from the last addData(ListDataBean).
     */
    public void addData(List<ListDataBean.ListDataItem> listData) {
        mData.addAll(listData);
        notifyDataSetChanged();
    }

    public HashMap<Integer, String> getClickItemList() {
        return mClickedItemIndex;
    }

    public String getPageIndex() {
        return mPageIndex;
    }

    /**
     * A null bean is stored but leaves the thumbnail setting as it was. A non-null bean must have
     * a target map whose "show_thumb" value is a String, or the cast fails.
     */
    public void addManifest(TabDataBean manifestBean) {
        mManifestBean = manifestBean;
        if (manifestBean != null) {
            String showThub = (String) (mManifestBean.getTarget().get("show_thumb"));
            mShowThub = ListBusinessUtils.isShowThub(mContext, JsonUtils.getBoolean(showThub));
        }
    }

    public final boolean isShowThub() {
        return mShowThub;
    }

    public List<ListDataBean.ListDataItem> getData() {
        return mData;
    }

    public final ListDataBean getRecommenListData() {
        return mRecommenListData;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list; the page index and
     * the recommendation fields keep their values.
     */
    public void deleteData() {
        mData.clear();
        mClickedItemIndex.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's string map, not its bean; getItemBean returns the bean.
        return mData.get(position).commonListData;
    }

    public BaseListItemBean getItemBean(int position) {
        return mData.get(position).listItemBean;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps sdkAd to TYPE_ITEM4, ad to TYPE_ITEM3, recoment to TYPE_ITEM2 and apiAd to TYPE_ITEM5.
     * Anything else, including a missing itemtype, maps to TYPE_ITEM1. Types must stay in 0..4,
     * below getViewTypeCount, because the list recycles views by type. TYPE_ITEM5 rows are created
     * and bound as TYPE_ITEM1 rows, in their own recycling pool.
     */
    @Override
    public int getItemViewType(int position) {
        HashMap<String, String> itemInfo = mData.get(position).commonListData;
        int type = TYPE_ITEM1;
        if ("sdkAd".equals(itemInfo.get("itemtype"))) {
            type = TYPE_ITEM4;
        } else if ("ad".equals(itemInfo.get("itemtype"))) {
            type = TYPE_ITEM3;
        } else if ("recoment".equals(itemInfo.get("itemtype"))) {
            type = TYPE_ITEM2;
        } else if("apiAd".equals(itemInfo.get("itemtype"))){
            type = TYPE_ITEM5;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Recommendation header rows ("recoment") are disabled, so the list does not treat them as
     * clickable; a row with no map counts as enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        HashMap<String, String> itemInfo = mData.get(position).commonListData;
        if (itemInfo == null) {
            return true;
        } else if ("recoment".equals(itemInfo.get("itemtype"))) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing until setFilterAction has supplied a handler.
     */
    protected void filter(String columns, String value) {
        if (filterAction != null) {
            filterAction.filter(columns, value);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View curView = convertView;
        int type = getItemViewType(position);
        Object o = null;

        // A view is created only when none is recycled, except for SDK ad rows, which are created
        // anew for each row. A recycled view always has the same type, since types come from
        // getItemViewType.
        if (curView == null || type == TYPE_ITEM4) {
            switch (type) {
                case TYPE_ITEM1:
                case TYPE_ITEM5:
                    curView = newView(mContext, parent, position);
                    break;
                case TYPE_ITEM2:
                    curView = newTypeView(mContext, parent, position);
                    break;
                case TYPE_ITEM3:
                    curView = newADTypeView(mContext, parent, mData.get(position).commonListData, position);
                    break;
                case TYPE_ITEM4:
                    curView = newSDKADTypeView(mContext, parent, mData.get(position), position);
                    break;
            }
        }


        // Plain and apiAd rows share one binding path. The recommendation tag is cleared first
        // because a recycled view may still carry the tag from the row it showed before.
        if (type == TYPE_ITEM1 || type == TYPE_ITEM5) {
            curView.setTag(R.integer.adapter_tag_recommen_data_key, null);
            if (isHasRecomInfo && position > this.mNormalItemNum) {
                curView.setTag(R.integer.adapter_tag_recommen_data_key, this.mRecommenListData);
            }
            curView.setTag(R.integer.adapter_tag_pageindex_key, mPageIndex);
            // Points the recycled holder at the row it now shows.
            ViewHolder viewHolder = (ViewHolder) curView.getTag(R.integer.adapter_tag_viewholder_key);
            if(viewHolder != null){
                viewHolder.position = position;
            }
            bindView(position, curView, parent, mData.get(position).commonListData);
        } else if (type == TYPE_ITEM3 && curView != null) {
            o = mData.get(position).commonListData.get("target");
            ViewHolder viewHolder = (ViewHolder) curView.getTag(R.integer.adapter_tag_viewholder_key);
            if(viewHolder != null){
                viewHolder.position = position;
            }
            bindAdView(position, curView, mData.get(position).commonListData);
        } else if (type == TYPE_ITEM2 && curView != null) {
            // SDK ad rows (TYPE_ITEM4) get no bind step here; newSDKADTypeView receives the whole
            // row when it builds the view.
            bindRecommendView(position, curView, parent, mData.get(position).commonListData);
        }

        return curView;
    }

    protected int getDataCount() {
        return mData.size();
    }

    /**
     * Only stored and returned; the positions this adapter uses do not subtract it.
     */
    public void setHeaderCount(int headerCount) {
        this.mHeaderCount = headerCount;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    /**
     * Later rows shift down one position and the list refreshes; mNormalItemNum is not adjusted.
     */
    public void deleteAd(int position) {
        Object o = mData.get(position).commonListData.get("target");

        mData.remove(position);
        notifyDataSetChanged();
    }

    public String getCateIdInAbsListDataAdapter(){
        return mCateId;
    }

    /**
     * The default returns null, which leaves ad rows unbound in getView; subclasses that show ads
     * override it.
     */
    protected View newADTypeView(Context context, ViewGroup parent, HashMap<String, String> commonListData,
            int index) {
        return null;
    }

    protected View newSDKADTypeView(Context context, ViewGroup parent, ListDataBean.ListDataItem listDataItem,
            int index) {
        return null;
    }

    /**
     * Builds views for plain and apiAd rows; bindView fills them each time one is shown.
     */
    protected abstract View newView(Context context, ViewGroup viewGroup, int index);

    protected abstract void bindView(int position, View view, ViewGroup parent, Object obj);

    /**
     * Builds views for recommendation header rows, which bindRecommendView then fills.
     */
    protected abstract View newTypeView(Context context, ViewGroup viewGroup, int index);

    protected void bindAdView(int position, View view, HashMap<String, String> commonListData) {}

    protected void bindRecommendView(int position, View view, ViewGroup parent, Object obj) {

    }

    /**
     * Subclasses handle row clicks here; nothing in this class calls it.
     */
    public abstract void onItemClick(AdapterView<?> adapterView, View view, int index, long id);

}
