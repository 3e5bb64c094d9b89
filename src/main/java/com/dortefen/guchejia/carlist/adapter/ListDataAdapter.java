/*
 * Binds car-listing rows, each a map of string fields, into several Android list layouts: a
 * classic row, a "new default" row, a senior row with shop details, and a row of up to eight
 * recommendation filter links; other view types go to the superclass. getItemViewType picks the
 * layout from "itemtype" and from whether "shopInfo" is present. getView then creates or reuses
 * the view, with its holder kept under a view tag, and a bind method fills it from the map,
 * parsing embedded JSON for price, picture, tag and shop data. Positions in the superclass click
 * list are greyed on every later bind. Guess-like items are numbered in first-seen order in a map
 * keyed by info ID; onItemClick reads that map, and deleteData clears it and resets the counter.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.ViewHolder;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.utils.GlideUtils;
import com.dortefen.guchejia.carlist.utils.StringUtils;
import com.dortefen.guchejia.carlist.utils.UriUtil;
import com.dortefen.guchejia.carlist.view.EnhanceWordWrapTextView;
import com.dortefen.guchejia.carlist.view.LinearLayoutListView;
import com.dortefen.guchejia.carlist.view.ListTagsView;
import com.dortefen.guchejia.carlist.view.MarqueeView;
import com.dortefen.guchejia.carlist.view.RecycleImageView;
import com.dortefen.guchejia.carlist.view.TagsView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataAdapter extends AbsListDataAdapter {
    /**
     * Log tag, formed by prefixing "car_" to the simple class name.
     */
    private static final String TAG = "car_" + ListDataAdapter.class.getSimpleName();
    /**
     * Set only by the ListView constructor; the LinearLayoutListView constructor leaves it null.
     */
    private ListView mListView;
    /**
     * Stays null until setAdapterType is called. Only setViewType1 reads it, where Detail makes
     * the time line show the bare post date.
     */
    private AdapterType adapterType;
    /**
     * Holds the "templateDataSur" value of the row bound most recently by bindView, so it changes
     * on every bind of the classic row.
     */
    private String type = "";
    /**
     * Keyed by "infoID". An entry is added only the first time an ID is seen as a guess-like item,
     * so its recorded position never changes on rebinding. deleteData clears it.
     */
    private HashMap<String, GuessLikeLogBean> mGuesslikeLogMap = new HashMap<>();
    /**
     * Helper built from the context. Its instance method sizes ad images; its static methods style
     * the extend tag and certification icons.
     */
    private AdapterUtils mAdapterUtils;

    private static final String ITEM_TYPE_NEWDEFAULT = "newdefault";
    private static final String ITEM_TYPE_SEARCH = "search";
    /**
     * These three are offsets above the superclass range, except CUSTOM_TYPE_ITEM3, which
     * getItemViewType returns as the raw value -1.
     */
    private static final int CUSTOM_TYPE_ITEM1 = 0;//默认新样式
    private static final int CUSTOM_TYPE_ITEM2 = 1;
    private static final int CUSTOM_TYPE_ITEM3 = -1;
    /**
     * Added to the superclass count in getViewTypeCount to reserve slots for the extra row types.
     */
    private static final int CUSTOM_TYPE_ITEM_COUNT = 3;

    /**
     * Classic-row thumbnail size in pixels, read from dimension resources in countSize.
     */
    private int img1Width;
    private int img1Height;
    /**
     * Thumbnail size for the new-default and senior rows, and for the senior row's extra shop
     * photos: 112 by 84 dp converted to pixels.
     */
    private int img2Width;
    private int img2Height;

    /**
     * Chosen through setAdapterType. Only Detail changes output: it forces the plain post date in
     * template-1 rows.
     */
    public enum AdapterType {
        Detail,
        List
    }

    /**
     * Holder for ad rows, read by bindAdView from the view-holder tag key.
     */
    public class ListADViewHolder extends ViewHolder {
        public ImageView mADImg;
        public ImageView mDelImg;
    }

    /**
     * Holder for the classic layout, built in newView and bound in bindView.
     */
    class ListDataViewHolder extends ViewHolder {
        ImageView mItemImg;
        EnhanceWordWrapTextView mTitle;
        TextView mArea;
        TextView mPrice;
        /**
         * Original text colors of the price view, saved when the view is created so bindView can
         * restore them after a template-2 bind turned the price grey.
         */
        ColorStateList mPriceColor;
        TextView mTime;
        TextView mTopJingIcon;
        LinearLayout mTimeLay;
        TextView mExtendTag;
        TagsView mTags;
    }

    class RecomSubscribeViewHolder extends ViewHolder {
        TextView tvTitle;
    }

    static class ListRecomViewHolder extends ViewHolder {
        TextView mRecomText;
    }

    /**
     * Holder for the new-default layout. tvHuasuan and tvHuasuanPrice show the label and value
     * from "guchejiaTags".
     */
    class NewDefaultViewHolder extends ViewHolder {
        ImageView mItemImg;
        RecycleImageView mVideoImg;
        TextView mTitle;
        TextView mMiaoShu;
        ListTagsView mListTagsView;
        TextView mPrice;
        TextView mUnit;
        TextView mPriceDesc;
        TextView mPicTag;
        TextView tvHuasuan;
        TextView tvHuasuanPrice;
    }

    /**
     * Holder for the senior layout, which adds two extra shop photos, a picture count, a shop
     * logo, a name, a scrolling list of featured cars and a membership tag.
     */
    class NewDefaultSeniorViewHolder extends ViewHolder {
        LinearLayout llItemView;
        ImageView mItemImg;
        RecycleImageView mVideoImg;
        TextView mTitle;
        TextView mMiaoShu;
        TextView mPrice;
        TextView mUnit;
        TextView mPicTag;
        ImageView mItemImg2;
        RelativeLayout mItemImg2View;
        ImageView mItemImg3;
        FrameLayout mItemImg3View;
        TextView mItemImgPicsCount;
        ImageView mItemShopImg;
        TextView mShopName;
        MarqueeView mShopDesc;
        TextView mTagView;
        LinearLayout llShopView;
    }

    /**
     * Passes the list to the superclass and computes the thumbnail sizes once, so binds reuse
     * them.
     */
    public ListDataAdapter(Context context, ListView listView) {
        super(context, listView);
        mListView = listView;
        mAdapterUtils = new AdapterUtils(context);
        countSize(context);
    }

    /**
     * Same setup as the ListView constructor, except that mListView is not stored.
     */
    public ListDataAdapter(Context context, LinearLayoutListView listView) {
        super(context, listView);
        mAdapterUtils = new AdapterUtils(context);
        countSize(context);
    }

    private void countSize(Context context) {
        // respx2px converts a dimension resource to pixels, so the classic thumbnail follows the
        // resource values, while the 112x84 size below is fixed in dp.
        img1Width = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_width_modea);
        img1Height = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_height_modea);

        img2Width = DisplayUtil.dip2px(context, 112);
        img2Height = DisplayUtil.dip2px(context, 84);
    }

    @Override
    protected View newView(Context context, ViewGroup parent, int position) {
        // Builds a classic row. The holder goes under adapter_tag_viewholder_key, where bindView
        // and onItemClick look it up.
        View convertView = inflaterView(R.layout.car_list_item_viewa, parent);
        ListDataViewHolder holder = new ListDataViewHolder();
        holder.mItemImg = (ImageView) convertView.findViewById(R.id.list_item_img);
        holder.mTitle = (EnhanceWordWrapTextView) convertView.findViewById(R.id.list_item_title);
        // Caps the title at two lines.
        holder.mTitle.setMaxLines(2);
        holder.mArea = (TextView) convertView.findViewById(R.id.list_item_area);
        holder.mPrice = (TextView) convertView.findViewById(R.id.list_item_price);
        // Taken before any bind changes the color, so this is the layout's own color list.
        holder.mPriceColor = holder.mPrice.getTextColors();
        holder.mTime = (TextView) convertView.findViewById(R.id.list_item_time);
        holder.mTopJingIcon = (TextView) convertView.findViewById(R.id.list_item_icon_b);
        holder.mTimeLay = convertView.findViewById(R.id.list_item_three_line1);
        holder.mTags = convertView.findViewById(R.id.tags);
        holder.mExtendTag = convertView.findViewById(R.id.list_item_extend_tag);
        // Same tag key as the other layouts. Reuse relies on getItemViewType handing back a
        // convertView of the same layout, since bind casts the holder to its own class.
        convertView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return convertView;
    }

    private View newDefaultView(Context context, ViewGroup parent, int position) {
        // Inflates the new-default layout. getView calls this only when it has no convertView to
        // reuse.
        View convertView = inflaterView(R.layout.car_list_item_newdefault, parent);
        NewDefaultViewHolder holder = new NewDefaultViewHolder();
        holder.mItemImg = (ImageView) convertView.findViewById(R.id.list_item_img);
        holder.mVideoImg = (RecycleImageView) convertView.findViewById(R.id.video_play_icon);
        holder.mTitle = convertView.findViewById(R.id.list_item_title);
        holder.mMiaoShu = convertView.findViewById(R.id.list_item_miaoshu);
        holder.mPrice = convertView.findViewById(R.id.car_list_item_price);
        holder.mUnit = convertView.findViewById(R.id.car_list_item_unit);
        holder.mPriceDesc = convertView.findViewById(R.id.car_list_item_pricedesc);
        holder.mPicTag = convertView.findViewById(R.id.tv_pic_tag);
        holder.tvHuasuan = convertView.findViewById(R.id.tv_car_sales_price_text);
        holder.tvHuasuanPrice = convertView.findViewById(R.id.tv_car_sales_price);
        convertView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return convertView;
    }

    private View newDefaultSeniorView(Context context, ViewGroup parent, int position) {
        // Inflates the senior layout and looks up every shop-related view once, so
        // bindNewDefaultSeniorView needs no findViewById calls.
        View convertView = inflaterView(R.layout.car_list_item_new_senior_default, parent);
        NewDefaultSeniorViewHolder holder = new NewDefaultSeniorViewHolder();
        holder.mItemImg = (ImageView) convertView.findViewById(R.id.list_item_img);
        holder.mVideoImg = (RecycleImageView) convertView.findViewById(R.id.video_play_icon);
        holder.mTitle = convertView.findViewById(R.id.list_item_title);
        holder.mMiaoShu = convertView.findViewById(R.id.list_item_miaoshu);
        holder.mPrice = convertView.findViewById(R.id.car_list_item_price);
        holder.mUnit = convertView.findViewById(R.id.car_list_item_unit);
        holder.mPicTag = convertView.findViewById(R.id.tv_pic_tag);
        holder.mItemImg2 = (ImageView) convertView.findViewById(R.id.list_item_img2);
        holder.mItemImg3 = (ImageView) convertView.findViewById(R.id.list_item_img3);
        holder.mItemShopImg = (ImageView) convertView.findViewById(R.id.list_item_shop_icon);
        holder.mShopName = convertView.findViewById(R.id.list_item_shop_name);
        holder.mShopDesc = convertView.findViewById(R.id.list_item_shop_recomend);
        holder.mItemImgPicsCount = convertView.findViewById(R.id.list_item_img3_pics_count);
        holder.mItemImg2View = convertView.findViewById(R.id.list_item_img2_rl);
        holder.mItemImg3View = convertView.findViewById(R.id.list_item_img3_fl);
        holder.mTagView = convertView.findViewById(R.id.list_item_vip_year);
        holder.llShopView = convertView.findViewById(R.id.list_item_shop_view);
        holder.llItemView = convertView.findViewById(R.id.list_item_img_view);
        convertView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return convertView;
    }

    /**
     * Reads a JSON array of objects, each with a "title" and an "action" object holding "params"
     * and "filterparams". getJSONObject("action") throws when an element has no action, and the
     * catch then stops the loop, so the result holds only the elements before that one. Malformed
     * text gives an empty list, never null.
     */
    private List<RecomItemBean> parseRecomContent(String content) {
        List<RecomItemBean> recomItemBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RecomItemBean recomItemBean = new RecomItemBean();
                // optString gives an empty string for a missing key, so a title can be "" but
                // never null.
                recomItemBean.title = jsonObject.optString("title");
                JSONObject actionObject = jsonObject.getJSONObject("action");
                recomItemBean.params = actionObject.optString("params");
                recomItemBean.filterParams = actionObject.optString("filterparams");
                recomItemBeans.add(recomItemBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recomItemBeans;
    }

    /**
     * One recommendation link: its title and the two strings passed to filter when it is tapped.
     */
    public class RecomItemBean {
        public String title;
        public String params;
        public String filterParams;
    }

    /**
     * Holds exactly eight text slots, tv1 to tv8 in order, so at most eight recommendations can
     * show.
     */
    private View newRecomItemView(Context context, ViewGroup parent, int position) {
        View convertView = inflaterView(R.layout.car_list_item_recom, parent);
        RecomItemViewHolder holder = new RecomItemViewHolder();
        holder.recomItems = new ArrayList<>();
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv1));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv2));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv3));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv4));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv5));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv6));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv7));
        holder.recomItems.add((TextView) convertView.findViewById(R.id.tv8));
        convertView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return convertView;
    }

    class RecomItemViewHolder extends ViewHolder {
        ArrayList<TextView> recomItems;
    }

    /**
     * Maps parsed recommendations onto the eight slots by index. Example: with three items, slots
     * 0 to 2 show titles and slots 3 to 7 become INVISIBLE, keeping their space in the layout.
     * Each shown slot gets a new listener that sends its own item's params to filter. When
     * "content" is empty the slots are left as they are.
     */
    private void bingRecomItemView(int position, View convertView, ViewGroup parent, Object object) {
        RecomItemViewHolder holder = (RecomItemViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> bean = (HashMap<String, String>) object;
        String content = bean.get("content");
        if (!TextUtils.isEmpty(content)) {
            List<RecomItemBean> recomItemBeans = parseRecomContent(content);
            for (int i = 0; i < holder.recomItems.size(); i++) {
                TextView textView = holder.recomItems.get(i);
                if (i < recomItemBeans.size()) {
                    textView.setVisibility(View.VISIBLE);
                    final RecomItemBean itemBean = recomItemBeans.get(i);
                    textView.setText(itemBean.title);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // filter is a superclass method that receives the tapped item's params
                            // and filterParams.
                            filter(itemBean.params, itemBean.filterParams);
                        }
                    });
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // Example: with a superclass count of 4, the adapter reports 7 types.
        return super.getViewTypeCount() + CUSTOM_TYPE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are string maps. The item type comes from "itemtype", and the senior layout is
        // chosen by the presence of "shopInfo", even when its value is empty.
        HashMap<String, String> bean = (HashMap<String, String>) getItem(position);
        int superRange = super.getViewTypeCount();
        String type = bean.get("itemtype");
        if (ITEM_TYPE_NEWDEFAULT.equals(type)) {
            if(bean.containsKey("shopInfo") ){
                return CUSTOM_TYPE_ITEM3;
            }
            // Shifted past the superclass range so it does not collide with superclass types.
            // Example: with a superclass count of 4, "newdefault" maps to 4 and "search" to 5.
            return CUSTOM_TYPE_ITEM1 + superRange;
        } else if (ITEM_TYPE_SEARCH.equals(type)) {
            return CUSTOM_TYPE_ITEM2 + superRange;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subtracting the superclass count turns the shifted custom types back into 0 or 1.
        // Superclass types become negative here and so never match a case. Example: with a count
        // of 4, type 5 becomes 1 (recommendation row), and the senior value -1 becomes -5 and
        // falls through.
        int type = getItemViewType(position) - super.getViewTypeCount();
        switch (type) {
            case CUSTOM_TYPE_ITEM1:
                View view = null;
                // Recycling reuses convertView as is; the bind method below resets its content.
                if (convertView == null) {
                    view = newDefaultView(mContext, parent, position);
                } else {
                    view = convertView;
                }
                bindNewDefaultView(position, view, parent, getItem(position));
                return view;
            case CUSTOM_TYPE_ITEM2:
                View item2 = null;
                if (convertView == null) {
                    item2 = newRecomItemView(mContext, parent, position);
                } else {
                    item2 = convertView;
                }
                bingRecomItemView(position, item2, parent, getItem(position));
                return item2;
        }
        // the senior item type is returned unshifted by getItemViewType
        if (getItemViewType(position) == CUSTOM_TYPE_ITEM3) {
            View item3 = null;
            if (convertView == null) {
                item3 = newDefaultSeniorView(mContext, parent, position);
            } else {
                item3 = convertView;
            }
            bindNewDefaultSeniorView(position, item3, parent, getItem(position));
            return item3;
        }
        // Everything else, including the classic row built by newView and bound by bindView, goes
        // through the superclass path.
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent, Object object) {
        // Fills the classic row. The row map is stored under adapter_tag_metabean_key so
        // onItemClick can find the info ID from the clicked view.
        ListDataViewHolder holder = (ListDataViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> bean = (HashMap<String, String>) object;
        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);
        holder.mTitle.setText(bean.get("title"));
        holder.mPrice.setText(bean.get("price"));
        // Restores the saved colors first, because setViewType2 greys the price and a recycled
        // view would keep that grey otherwise.
        holder.mPrice.setTextColor(holder.mPriceColor);
        type = bean.get("templateDataSur");
        String datatype = bean.get("dataType");
        // Ad data types get the "精准" label and promoted data gets "置顶", both hiding the time. Any
        // other type shows the time and hides the label.
        if ("adinfo".equals(datatype) || "adtopinfo".equals(datatype)) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            holder.mTopJingIcon.setText("精准");
            holder.mTime.setVisibility(View.GONE);
        } else if ("topinfo".equals(datatype)) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            holder.mTopJingIcon.setText("置顶");
            holder.mTime.setVisibility(View.GONE);
        } else {
            holder.mTopJingIcon.setVisibility(View.GONE);
            holder.mTime.setVisibility(View.VISIBLE);
        }

        // Tags are hidden by default; only template "1" with "carTags" shows them again.
        holder.mTags.setVisibility(View.GONE);
        if ("1".equals(type)) {
            setViewType1(bean, holder);
        } else if ("2".equals(type)) {
            setViewType2(bean, holder);
        }

        HashMap<Integer, String> clickItemList = getClickItemList();
        // The click list persists across binds, so an item tapped earlier stays grey after it
        // scrolls away and back.
        if (clickItemList.containsKey(position)) {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        } else {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // The detail URL rides on the view under its own tag key for the superclass to read.
        String url = bean.get("url");
        convertView.setTag(R.integer.adapter_tag_url_key, url);
        String imgUrl = bean.get("picUrl");
        // isShowThub decides for the whole list whether thumbnails show. Images load at the
        // classic size with a corner radius argument of 3.
        if (isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImageViewRadius(mContext, imgUrl, img1Width, img1Height, holder.mItemImg, 3);
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }
        // Runs last, so the extend tag is set after the template-specific content.
        controlExtendTag(bean, holder, convertView, position);
    }

    /**
     * "extendTag" is a JSON object with "color", "text" and "type". The tag is shown and filled
     * before Color.parseColor runs, so a color that fails to parse leaves the text visible, while
     * the catch skips the border and the guess-like record.
     */
    private void controlExtendTag(HashMap<String, String> bean, ListDataViewHolder holder, View convertView, int position) {
        String extendTag = bean.get("extendTag");
        if (!TextUtils.isEmpty(extendTag)) {
            try {
                JSONObject jsonObject = new JSONObject(extendTag);
                String color = jsonObject.optString("color");
                String text = jsonObject.optString("text");
                String type = jsonObject.optString("type");
                holder.mExtendTag.setVisibility(View.VISIBLE);
                holder.mExtendTag.setText(text);
                holder.mExtendTag.setTextColor(Color.parseColor(color));
                AdapterUtils.setBorder(holder.mExtendTag, color);
                // Guess-like items are numbered in the order they are first bound. Example: the
                // third distinct info ID seen gets position "3", and rebinding the same ID later
                // adds nothing and does not advance the counter.
                if ("guesslike".equals(type)) {
                    String alg = jsonObject.optString("alg");
                    String infoId = bean.get("infoID");
                    if (!mGuesslikeLogMap.containsKey(infoId)) {
                        // This counter is shared with dealGuesslikeLog, so guess-like items from
                        // both sources are numbered together.
                        mGuessikePostion++;

                        GuessLikeLogBean guessLikeLogBean = new GuessLikeLogBean();
                        // Records the page index at first display, so a click logged later uses
                        // the page the item first appeared on.
                        guessLikeLogBean.mGuesslikePageIndex = getPageIndex();
                        guessLikeLogBean.mGuesslikePos = "" + mGuessikePostion;
                        guessLikeLogBean.alg = alg;
                        mGuesslikeLogMap.put(infoId, guessLikeLogBean);
                        String listName = getPageIndex();
                        String actionType = "from=list_showfav_" + listName + "&";
                        String actionTypeParam = "model=appfav_" + listName + "&";
                        String algParam = "alg=" + alg + "&";
                        String cate = "cate=" + getCateFullPath() + "&";
                        String id = "ids=" + infoId;

                    }
                }
            } catch (Exception e) {

            }
        } else {
            // Hidden when absent, so a recycled view does not keep another row's tag.
            holder.mExtendTag.setVisibility(View.GONE);
        }
    }

    /**
     * Template 2 shows the city in the area line and the contact in place of the price.
     */
    private void setViewType2(HashMap<String, String> bean, ListDataViewHolder holder) {
        holder.mArea.setText(bean.get("cityName"));
        holder.mPrice.setText(bean.get("contact"));

        // Enterprise certification is checked first, so a row flagged for both enterprise and user
        // shows only the enterprise icon. Each flag must be exactly the string "true".
        if (!TextUtils.isEmpty(bean.get("renzhenEnterprise")) && "true".equals(bean.get("renzhenEnterprise"))) { // 企业
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            AdapterUtils.setIcon(holder.mTopJingIcon, "企业认证", "#37acf4");
        } else if (!TextUtils.isEmpty(bean.get("renzhenUser")) && "true".equals(bean.get("renzhenUser"))) { // 个人
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            AdapterUtils.setIcon(holder.mTopJingIcon, "个人认证", "#14b218");
        }

        // Overrides the layout color; bindView restores it at the start of the next bind.
        holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        holder.mTime.setText(bean.get("postDate"));
    }

    /**
     * biz 是否是商家信息
     */
    private void setViewType1(HashMap<String, String> bean, ListDataViewHolder holder) {
        // Template 1: "miaoshu" fills the area line, and an empty value clears it so a recycled
        // view shows no old text.
        String mArea = bean.get("miaoshu");
        if (TextUtils.isEmpty(mArea)) {
            holder.mArea.setText("");
        } else {
            holder.mArea.setText(mArea);
        }

        String dataTags = bean.get("carTags");
        // When "carTags" is present the tag strip replaces the whole time line.
        if (!TextUtils.isEmpty(dataTags)) {
            holder.mTimeLay.setVisibility(View.GONE);
            holder.mTags.setVisibility(View.VISIBLE);
            holder.mTags.setTags(dataTags);
        } else {
            holder.mTimeLay.setVisibility(View.VISIBLE);
            // "biz" equal to "true" shows the bare post date; any other non-empty value prefixes
            // "个人- ". An empty "biz" leaves the time text untouched.
            if (!TextUtils.isEmpty(bean.get("biz"))) {
                if ("true".equals(bean.get("biz"))) {
                    holder.mTime.setText(bean.get("postDate"));
                } else {
                    holder.mTime.setText("个人- " + bean.get("postDate"));
                }
            }

            // Detail mode wins over the biz prefix, because it runs after it and rewrites the same
            // text.
            if (adapterType == AdapterType.Detail) {
                holder.mTime.setText(bean.get("postDate"));
            }
        }


    }

    @Override
    protected void bindRecommendView(int position, View convertView, ViewGroup parent, Object object) {

    }

    @Override
    protected View newADTypeView(Context context, ViewGroup parent, HashMap<String, String> bean, int position) {
        return null;
    }

    @Override
    protected void bindAdView(final int position, View convertView, HashMap<String, String> bean) {
        // The delete button gets a new listener on each bind, capturing this bind's position for
        // deleteAd.
        ListADViewHolder holder = (ListADViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        holder.mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                deleteAd(position);
            }
        });

        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);
        // Sizes the ad image through the shared helper before the URI is set.
        mAdapterUtils.initImageParams(mContext, holder.mADImg);
        holder.mADImg.setImageURI(UriUtil.parseUri(bean.get("picUrl")));
    }

    @Override
    protected View newTypeView(Context context, ViewGroup parent, int position) {
        // Recommendation header. Its text is set once here from the superclass recommend data, not
        // on each bind.
        View convertView = inflaterView(R.layout.car_list_recommen_list_title, parent);
        ListRecomViewHolder holder = new ListRecomViewHolder();
        holder.mRecomText = (TextView) convertView.findViewById(R.id.list_recommen_text);
        holder.mRecomText.setText(getRecommenListData().getContent());
        // Uses the recommendation holder key, separate from the ordinary view-holder key.
        convertView.setTag(R.integer.adapter_tag_recommen_viewholder_key, holder);
        return convertView;
    }

    /**
     * Fills the new-default row. Thumbnails load at 112x84 dp, and the video icon shows only when
     * "shiPin" is exactly "true".
     */
    private void bindNewDefaultView(int position, View convertView, ViewGroup parent, Object object) {
        NewDefaultViewHolder holder = (NewDefaultViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> bean = (HashMap<String, String>) object;
        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);
        String title = bean.get("title");
        String dataTypeColor = bean.get("dataTypeColor");
        String dataTypeDesc = bean.get("dataTypeDesc");
        String miaoshu = bean.get("miaoshu");
        String imgUrl = bean.get("picUrl");
        String priceTags = bean.get("priceTags");

        if (isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImageViewRadius(mContext, imgUrl, img2Width, img2Height, holder.mItemImg, 3);
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }
        if ("true".equals(bean.get("shiPin"))) {
            holder.mVideoImg.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoImg.setVisibility(View.GONE);
        }

        HashMap<Integer, String> clickItemList = getClickItemList();
        if (clickItemList.containsKey(position)) {
            // For clicked items the title's HTML markup is stripped to plain text, so the grey
            // color set below shows. Example: "<b>A</b>B" becomes "AB", which the later
            // Html.fromHtml leaves as plain text.
            title = Html.fromHtml(StringUtils.nvl(title)).toString();
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_7C7C90));
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.color_7C7C90));
        } else {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // The description is the same grey whether or not the item was clicked; only the title
            // color depends on the click list.
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.color_7C7C90));
        }

        // A title that is null, or empty after stripping, hides the title view.
        if (TextUtils.isEmpty(title)) {
            holder.mTitle.setVisibility(View.GONE);
        } else {
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(Html.fromHtml(StringUtils.nvl(title)));
        }

        if (TextUtils.isEmpty(miaoshu)) {
            holder.mMiaoShu.setVisibility(View.GONE);
        } else {
            holder.mMiaoShu.setVisibility(View.VISIBLE);
            holder.mMiaoShu.setText(miaoshu);
        }

        // "priceTags" is a JSON array. Element 0 sets the price with its unit in the medium font,
        // and element 1 sets the colored description. Price and description are hidden first, so a
        // one-element array leaves the description hidden. Example:
        // [{"text":"12.5"},{"text":"X","color":"#ff0000"}] shows 12.5 with its unit and a red "X".
        if (!TextUtils.isEmpty(priceTags)) {
            JSONArray p = null;
            try {
                p = new JSONArray(priceTags);
                int l = p.length();
                holder.mPrice.setVisibility(View.GONE);
                holder.mPriceDesc.setVisibility(View.GONE);
                for (int i = 0; i < l; i++) {
                    JSONObject o = p.getJSONObject(i);
                    String text = o.optString("text");
                    String color = o.optString("color");
                    if (i == 0) {
                        holder.mPrice.setVisibility(View.VISIBLE);
                        holder.mUnit.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(text)) {
                            Typeface medium = ResourcesCompat.getFont(mContext, R.font.wuba_medium);
                            holder.mPrice.setTypeface(medium);
                            holder.mPrice.setText(text);
                            holder.mUnit.setTypeface(medium);
                        } else {
                            // An empty first text hides both price and unit instead of showing a
                            // unit with no number.
                            holder.mPrice.setVisibility(View.GONE);
                            holder.mUnit.setVisibility(View.GONE);
                        }
                    }
                    if (i == 1) {
                        if (!TextUtils.isEmpty(text)) {
                            holder.mPriceDesc.setVisibility(View.VISIBLE);
                            holder.mPriceDesc.setText(text);
                            // A bad color in the second element is caught here, so the description
                            // keeps its text with the previous color.
                            try {
                                holder.mPriceDesc.setTextColor(Color.parseColor(color));
                            } catch (Exception e) {

                            }
                        } else {
                            holder.mPriceDesc.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {

            }

        }

        // "picTag" is a JSON object whose "text" is overlaid on the picture. Malformed JSON hides
        // the overlay.
        String picTag = bean.get("picTag");
        if (TextUtils.isEmpty(picTag)) {
            holder.mPicTag.setVisibility(View.GONE);
        } else {
            try {
                JSONObject pictagJson = new JSONObject(picTag);
                String text = pictagJson.optString("text");
                holder.mPicTag.setText(text);
                holder.mPicTag.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                holder.mPicTag.setVisibility(View.GONE);
            }
        }


        // "guchejiaTags" drives the sales-price line. optString gives "" for missing keys, and an
        // empty value hides both views. Example: value "10.8" with unit "U" shows "10.8 U" after
        // the "salesPriceText" label.
        if (bean.get("guchejiaTags") != null) {
            try {
                JSONObject guchejiaTags = new JSONObject(bean.get("guchejiaTags"));
                if (guchejiaTags != null) {
                    String salesPriceValue = guchejiaTags.optString("salesPriceValue");
                    String unit = guchejiaTags.optString("salesPriceUnit");
                    String text = guchejiaTags.optString("salesPriceText");
                    if (TextUtils.isEmpty(salesPriceValue)) {
                        holder.tvHuasuan.setVisibility(View.GONE);
                        holder.tvHuasuanPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvHuasuan.setVisibility(View.VISIBLE);
                        holder.tvHuasuanPrice.setVisibility(View.VISIBLE);
                        holder.tvHuasuanPrice.setText(salesPriceValue + " " + unit);
                        holder.tvHuasuan.setText(text);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after binding, so idle-recommend items get their guess-like position the first time
        // they are bound.
        dealGuesslikeLog(bean);
    }

    /**
     * Fills the senior row. It follows the new-default binding, but uses black and dark text for
     * unclicked rows, reads only the first price element, and adds shop details from "shopInfo".
     */
    private void bindNewDefaultSeniorView(int position, View convertView, ViewGroup parent, Object object) {
        NewDefaultSeniorViewHolder holder = (NewDefaultSeniorViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> bean = (HashMap<String, String>) object;
        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);
        String title = bean.get("title");
        String dataTypeColor = bean.get("dataTypeColor");
        String dataTypeDesc = bean.get("dataTypeDesc");
        String miaoshu = bean.get("miaoshu");
        String imgUrl = bean.get("picUrl");
        String priceTags = bean.get("priceTags");

        if (isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImageViewRadius(mContext, imgUrl, img2Width, img2Height, holder.mItemImg, 3);
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }

        if ("true".equals(bean.get("shiPin"))) {
            holder.mVideoImg.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoImg.setVisibility(View.GONE);
        }

        HashMap<Integer, String> clickItemList = getClickItemList();
        if (clickItemList.containsKey(position)) {
            title = Html.fromHtml(StringUtils.nvl(title)).toString();
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        } else {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }

        if (TextUtils.isEmpty(title)) {
            holder.mTitle.setVisibility(View.GONE);
        } else {
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(Html.fromHtml(StringUtils.nvl(title)));
        }

        if (TextUtils.isEmpty(miaoshu)) {
            holder.mMiaoShu.setVisibility(View.GONE);
        } else {
            holder.mMiaoShu.setVisibility(View.VISIBLE);
            holder.mMiaoShu.setText(miaoshu);
        }

        // Only element 0 of "priceTags" is read here; other elements are ignored.
        if (!TextUtils.isEmpty(priceTags)) {
            JSONArray p = null;
            try {
                p = new JSONArray(priceTags);
                int l = p.length();
                for (int i = 0; i < l; i++) {
                    JSONObject o = p.getJSONObject(i);
                    String text = o.optString("text");
                    if (i == 0) {
                        if (!TextUtils.isEmpty(text)) {
                            holder.mPrice.setVisibility(View.VISIBLE);
                            holder.mUnit.setVisibility(View.VISIBLE);
                            Typeface medium = ResourcesCompat.getFont(mContext, R.font.wuba_medium);
                            holder.mPrice.setTypeface(medium);
                            holder.mPrice.setText(text);
                            holder.mUnit.setTypeface(medium);
                        } else {
                            holder.mPrice.setVisibility(View.GONE);
                            holder.mUnit.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {

            }

        }

        String picTag = bean.get("picTag");
        if (TextUtils.isEmpty(picTag)) {
            holder.mPicTag.setVisibility(View.GONE);
        } else {
            try {
                JSONObject pictagJson = new JSONObject(picTag);
                String text = pictagJson.optString("text");
                holder.mPicTag.setText(text);
                holder.mPicTag.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                holder.mPicTag.setVisibility(View.GONE);
            }
        }

        // getItemViewType sends a row here only when "shopInfo" is present, but an empty value
        // skips the shop section and leaves its views as they were.
        String shopInfoJSON = bean.get("shopInfo");
        ShopInfo shopInfo = null;
        if (!StringUtils.isEmpty(shopInfoJSON)) {
            // parserShopInfo never returns null. Fields it could not read stay null, and
            // StringUtils.isEmpty is used on them below.
            shopInfo = parserShopInfo(shopInfoJSON);
            // The second and third shop photos show only when present; an absent photo hides its
            // whole container, including the picture count inside the third.
            if (!StringUtils.isEmpty(shopInfo.advance_shop_pics_2)) {
                holder.mItemImg2View.setVisibility(View.VISIBLE);
                GlideUtils.loadImageViewRadius(mContext, shopInfo.advance_shop_pics_2, img2Width, img2Height, holder.mItemImg2, 3);
            } else {
                holder.mItemImg2View.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(shopInfo.advance_shop_pics_3)) {
                holder.mItemImg3View.setVisibility(View.VISIBLE);
                GlideUtils.loadImageViewRadius(mContext, shopInfo.advance_shop_pics_3, img2Width, img2Height, holder.mItemImg3, 3);
            } else {
                holder.mItemImg3View.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(shopInfo.picCount)) {
                // Appends "图" to the count. Example: "12" shows as "12图".
                holder.mItemImgPicsCount.setText(shopInfo.picCount + "图");
            }
            if (shopInfo.advance_shop_vipyear != null && !StringUtils.isEmpty(shopInfo.advance_shop_vipyear.text)){
                holder.mTagView.setText(shopInfo.advance_shop_vipyear.text);
                // Text and background colors come from the membership tag's "color" and "bgcolor"
                // strings.
                holder.mTagView.setTextColor(Color.parseColor(shopInfo.advance_shop_vipyear.textColor));
                holder.mTagView.setBackgroundColor(Color.parseColor(shopInfo.advance_shop_vipyear.bgColor));
            }
            // Always three entries, in order, whatever their values; the marquee cycles through
            // them.
            String[] advance_shop_hostcars = {shopInfo.advance_shop_hostcar_1,shopInfo.advance_shop_hostcar_2,shopInfo.advance_shop_hostcar_3};
            if (!StringUtils.isEmpty(shopInfo.advance_shop_shopname)){
                holder.mShopName.setText(shopInfo.advance_shop_shopname);
            }
            if (advance_shop_hostcars != null && advance_shop_hostcars.length > 0){
                holder.mShopDesc.startWithList(Arrays.asList(advance_shop_hostcars));
            }
            if (!StringUtils.isEmpty(shopInfo.advance_shop_logourl)){
                GlideUtils.loadImageViewRadius(mContext, "https:"+shopInfo.advance_shop_logourl, DisplayUtil.dip2px(mContext,50), DisplayUtil.dip2px(mContext,50), holder.mItemShopImg, 3);
            }
        }

        // A non-empty "shopdetailAction" makes the shop area clickable; the listener reports the
        // click to WmdaAgent.
        if (!StringUtils.isEmpty(bean.get("shopdetailAction"))){
            holder.llShopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);

                }
            });
        }
        dealGuesslikeLog(bean);
    }


    /**
     * Numbers "idleRecom" items the same way controlExtendTag numbers guess-like tags, sharing the
     * counter and map. Here the algorithm comes from "dataTypeLog". An info ID already in the map
     * adds nothing, so rebinding never renumbers.
     */
    private void dealGuesslikeLog(HashMap<String, String> bean) {
        String datatype = bean.get("dataType");
        if ("idleRecom".equals(datatype)) {
            String dataTypeLog = bean.get("dataTypeLog");
            String infoId = bean.get("infoID");
            if (!mGuesslikeLogMap.containsKey(infoId)) {
                mGuessikePostion++;

                GuessLikeLogBean guessLikeLogBean = new GuessLikeLogBean();
                guessLikeLogBean.mGuesslikePageIndex = getPageIndex();
                guessLikeLogBean.mGuesslikePos = "" + mGuessikePostion;
                guessLikeLogBean.alg = dataTypeLog;
                mGuesslikeLogMap.put(infoId, guessLikeLogBean);
                String listName = getPageIndex();
                String actionType = "from=list_showfav_" + listName + "&";
                String actionTypeParam = "model=appfav_" + listName + "&";
                String algParam = "alg=" + dataTypeLog + "&";
                String cate = "cate=" + getCateFullPath() + "&";
                String id = "ids=" + infoId;
            }
        }
    }

    @Override
    public void deleteData() {
        // Clears the click list, guess-like counter and map after the superclass clears its data.
        // A new data set then starts numbering at 1 and no row stays greyed from the old data.
        super.deleteData();
        HashMap<Integer, String> clickItemList = getClickItemList();
        clickItemList.clear();
        mGuessikePostion = 0;
        mGuesslikeLogMap.clear();
    }

    /**
     * Count of distinct guess-like items seen since the last deleteData. It is increased before
     * use, so the first item gets position 1.
     */
    private int mGuessikePostion = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the item click to WmdaAgent before any local handling.
        WmdaAgent.onItemClick(parent, view, position, id);
        // Both the raw type and the type shifted back by the superclass count are needed, because
        // the three branches below test different forms.
        int itemViewType = getItemViewType(position);
        int type = itemViewType - super.getViewTypeCount();

        // A raw view type of 0 is handled with the classic holder. A shifted value of 0 means the
        // new-default row, and the raw -1 means the senior row. Each branch greys the title and
        // the second text line and records the position, so later binds keep it grey.
        if (itemViewType == CUSTOM_TYPE_ITEM1) {
            ListDataViewHolder holder = (ListDataViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            holder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        } else if (type == 0) {
            NewDefaultViewHolder holder = (NewDefaultViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        }else if (-1 == itemViewType) {
            NewDefaultSeniorViewHolder holder = (NewDefaultSeniorViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        }

        // Reads the row map that every bind stores under the metabean key, to find the info ID of
        // the clicked row.
        HashMap<String, String> bean = (HashMap<String, String>) view.getTag(R.integer.adapter_tag_metabean_key);
        String infoId = bean.get("infoID");

        // Only items recorded as guess-like carry click details. The stored position, page index
        // and algorithm are the values captured at first display.
        if (mGuesslikeLogMap.containsKey(infoId)) {
            GuessLikeLogBean guessLikeLogBean = mGuesslikeLogMap.get(infoId);
            String mGuesslikePos = guessLikeLogBean.mGuesslikePos;
            String pageIndex = guessLikeLogBean.mGuesslikePageIndex;
            String alg = guessLikeLogBean.alg;

            String listName = pageIndex;
            String actionType = "from=list_clickfav_" + listName + "&";
            String actionTypeParam = "model=appfav_" + listName + "&";
            String pos = "pos=" + mGuesslikePos + "&";
            String algParam = "alg=" + alg + "&";
            String cate = "cate=" + getCateFullPath() + "&";
            String idParam = "id=" + infoId;
        }
    }

    /**
     * Sets the mode read by setViewType1. Calling it after rows are bound affects only later
     * binds.
     */
    public void setAdapterType(AdapterType adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Guess-like details captured the first time an info ID is shown: page index, one-based
     * position and algorithm string.
     */
    private class GuessLikeLogBean {
        String mGuesslikePageIndex;
        String mGuesslikePos;
        String alg;
    }

    /**
     * The "content" field is itself a JSON string, so it is parsed a second time before
     * "charge_url" is read. Example: {"content":"{\"charge_url\":\"u\"}"} gives "u". A missing key
     * or invalid JSON gives "".
     */
    private String parseCahrgeURL(String json) {
        String chargeURL = "";
        try {
            JSONObject jsobj = new JSONObject(json);

            if (jsobj != null && jsobj.has("content")) {
                String contentStr = jsobj.getString("content");
                JSONObject contentObj = new JSONObject(contentStr);
                if (contentObj != null && contentObj.has("charge_url")) {
                    chargeURL = contentObj.getString("charge_url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chargeURL;
    }

    /**
     * getString throws on the first missing key, and the catch returns the object filled up to
     * that point. Example: with no "picCount", the shop name, logo and membership tag stay null
     * while the photos and featured cars are set.
     */
    private ShopInfo parserShopInfo(String json) {
        ShopInfo shopInfo = new ShopInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);

            shopInfo.advance_shop_pics_2 = jsonObject.getString("advance_shop_pics_2");
            shopInfo.advance_shop_pics_3 = jsonObject.getString("advance_shop_pics_3");
            shopInfo.advance_shop_hostcar_1 = jsonObject.getString("advance_shop_hostcar_1");
            shopInfo.advance_shop_hostcar_2 = jsonObject.getString("advance_shop_hostcar_2");
            shopInfo.advance_shop_hostcar_3 = jsonObject.getString("advance_shop_hostcar_3");
            shopInfo.picCount = jsonObject.getString("picCount");
            shopInfo.advance_shop_shopname = jsonObject.getString("advance_shop_shopname");
            shopInfo.advance_shop_logourl = jsonObject.getString("advance_shop_logourl");

            // "advance_shop_vipyear" is stored as a JSON string and parsed separately, into the
            // "text", "color" and "bgcolor" of a tag.
            JSONObject jsonVipYearObject = new JSONObject(jsonObject.getString("advance_shop_vipyear"));

            if (jsonVipYearObject != null) {
                String text = jsonVipYearObject.getString("text");
                String textColor = jsonVipYearObject.getString("color");
                String bgColor = jsonVipYearObject.getString("bgcolor");
                shopInfo.advance_shop_vipyear = new ListTagAdapter.Tag(text, textColor, bgColor, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shopInfo;
    }

    /**
     * Shop details of a senior row: two extra photo URLs, three featured-car strings, picture
     * count, shop name, protocol-relative logo URL and membership tag.
     */
    public class ShopInfo {
        public String advance_shop_pics_2;
        public String advance_shop_pics_3;
        public String advance_shop_hostcar_1;
        public String advance_shop_hostcar_2;
        public String advance_shop_hostcar_3;
        public String picCount;
        public String advance_shop_shopname;
        public String advance_shop_logourl;
        public ListTagAdapter.Tag advance_shop_vipyear;
    }
}
