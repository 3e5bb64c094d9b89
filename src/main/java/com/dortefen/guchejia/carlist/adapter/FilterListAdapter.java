/*
 * Builds the rows of a filter panel list, one row kind for each filter bean type. getItemViewType
 * maps each FilterItemBean's type string to one of six view types. getView reuses convertView or
 * has newView create a matching ViewHolder subclass, which is stored as the row's tag. The
 * adapter-level bindView then copies adapter state into that holder: selected position, level,
 * listeners, the parent bean, fullPath, or the first item's sub list. Last, it calls the holder's
 * own bindView. The range and guarantee rows report a choice by passing the listener a Bundle that
 * holds a HashMap under "FILTER_SELECT_PARMS", keyed by a bean id.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.utils.DisplayUtil;
import com.dortefen.guchejia.carlist.view.BubbleRangeSeekBar;
import com.dortefen.guchejia.carlist.view.RangeSeekBar;
import com.dortefen.guchejia.carlist.view.RecycleImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the list and the selection; each row's widgets and click handling live in the nested
 * ViewHolder subclasses.
 */
public class FilterListAdapter extends BaseAdapter {
    /**
     * 一级列表
     */
    public static final int FILTER_LEVEL_FRIST = 0;
    /**
     * 二级列表
     */
    public static final int FILTER_LEVEL_SECOND = 1;

    /**
     * The view type values must run from 0 to getViewTypeCount() - 1, because ListView keeps one
     * recycle pool per type index.
     */
    private static final int TYPE_SILDER = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_BUBBLESILDER = 2;
    private static final int TYPE_GRIDPRICE = 3;
    private static final int TYPE_CATEGORYGRID = 4;
    private static final int TYPE_GUARANTEE = 5;

    private Context mContext;
    private List<FilterItemBean> mFilterItemBeans;
    /**
     * Index of the highlighted row; it is copied into default, grid-price and category holders on
     * every bind and changed through setSelectPos.
     */
    private int mSelectPos;
    /**
     * Either FILTER_LEVEL_FRIST or FILTER_LEVEL_SECOND; DefaultViewHolder picks its backgrounds
     * and text colour from it.
     */
    private int level;
    private GridPriceClickListener mGridPriceClickListener;
    private CategoryGridClickListener mCategoryGridClickListener;
    private FilterSelectListener mFilterSelectListener;
    /**
     * Its id becomes the map key when a slider row's OK button is tapped, so it must be set before
     * such a tap.
     */
    private FilterItemBean mParentFilterItemBeans;
    private String mFullPath;

    public FilterListAdapter(Context context, List<FilterItemBean> filterItemBeans, int level) {
        mContext = context;
        // A null list is swapped for an empty one so that getCount returns 0 instead of throwing.
        mFilterItemBeans = filterItemBeans == null ? new ArrayList<FilterItemBean>() : filterItemBeans;
        this.level = level;
        Log.d("GXDTAG", "SiftFirListAdapter，，level:" + level);
    }


    public void setParentFilterItemBeans(FilterItemBean parentFilterItemBeans) {
        this.mParentFilterItemBeans = parentFilterItemBeans;
    }



    public void setFilterSelectListener(FilterSelectListener listener) {
        this.mFilterSelectListener = listener;
    }

    /**
     * Receives a Bundle whose "FILTER_SELECT_PARMS" entry is a HashMap from a filter id to the
     * chosen value string.
     */
    public interface FilterSelectListener {
        void click(Bundle filterParms);
    }

    public void setGridPriceItemClickListener(GridPriceClickListener gridPriceClickListener) {
        this.mGridPriceClickListener = gridPriceClickListener;
    }

    /**
     * The position passed is an index into the first item's sub list, which is what
     * GridPriceViewHolder shows.
     */
    public interface GridPriceClickListener {
        void click(int position);
    }


    public void setCategoryGridClickListener(CategoryGridClickListener gridPriceClickListener) {
        this.mCategoryGridClickListener = gridPriceClickListener;
    }

    public interface CategoryGridClickListener {
        void click(int position);
    }

    @Override
    public int getCount() {
        return mFilterItemBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The match is exact and case-sensitive, and it is called on the literal, so a null or unknown
     * type falls through to TYPE_DEFAULT.
     */
    public int getItemViewType(int positon) {
        FilterItemBean itemBean = (FilterItemBean) getItem(positon);
        if ("silder".equals(itemBean.getType())) {
            return TYPE_SILDER;
        } else if ("bubbleslider".equals(itemBean.getType())) {
            return TYPE_BUBBLESILDER;
        } else if ("gridprice".equals(itemBean.getType())) {
            return TYPE_GRIDPRICE;
        } else if ("categorygrid".equals(itemBean.getType())) {
            return TYPE_CATEGORYGRID;
        } else if ("baozhang".equals(itemBean.getType())) {
            return TYPE_GUARANTEE;
        }
        return TYPE_DEFAULT;
    }


    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants (0 to 5); a smaller value would give ListView a
        // type index outside its recycle pools.
        return 6;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        view = convertView;
        // ListView only hands back a convertView of the same view type, so a reused view already
        // carries the right holder; either way the row is rebound below.
        if (view == null) {
            view = newView(type, parent);
        }
        bindView(type, position, view);
        return view;
    }


    private View newView(int type, ViewGroup group) {
        ViewHolder holder = null;
        switch (type) {
            case TYPE_SILDER:
                holder = new SilderViewHolder();
                break;
            case TYPE_DEFAULT:
                holder = new DefaultViewHolder();
                break;
            case TYPE_BUBBLESILDER:
                holder = new BubbleSilderViewHolder();
                break;
            case TYPE_GRIDPRICE:
                holder = new GridPriceViewHolder();
                break;
            case TYPE_CATEGORYGRID:
                holder = new CategoryGridHolder();
                break;
            case TYPE_GUARANTEE:
                holder = new GuaranteeViewHolder();
                break;
            default:
                break;
        }

        if (holder == null) {
            return new View(mContext);
        }

        View v = holder.createView(mContext, group);
        // The holder rides on the view as its tag; the adapter's bindView reads it back from there
        // for both new and recycled views.
        v.setTag(holder);
        return v;
    }

    /**
     * The order matters: position and type are set first, then the per-type state, and only then
     * holder.bindView. The holder's bind reads these fields, for example DefaultViewHolder
     * compares mSelectPos with position.
     */
    private void bindView(int type, int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        holder.type = type;
        if (holder instanceof DefaultViewHolder) {
            ((DefaultViewHolder) holder).mSelectPos = mSelectPos;
            ((DefaultViewHolder) holder).level = level;
        } else if (holder instanceof SilderViewHolder) {
            ((SilderViewHolder) holder).listener = mFilterSelectListener;
            ((SilderViewHolder) holder).mParentFilterItemBeans = mParentFilterItemBeans;
        } else if (holder instanceof BubbleSilderViewHolder) {
            ((BubbleSilderViewHolder) holder).listener = mFilterSelectListener;
            ((BubbleSilderViewHolder) holder).mParentFilterItemBeans = mParentFilterItemBeans;
            ((BubbleSilderViewHolder) holder).fullPath = mFullPath;
        } else if (holder instanceof GridPriceViewHolder) {
            ((GridPriceViewHolder) holder).mGridPriceClickListener = mGridPriceClickListener;
            ((GridPriceViewHolder) holder).mSelectPos = mSelectPos;
            ((GridPriceViewHolder) holder).level = level;
            ((GridPriceViewHolder) holder).mChildFilterItemBeans = mFilterItemBeans.get(0).getSubList();
        } else if (holder instanceof CategoryGridHolder) {
            ((CategoryGridHolder) holder).categoryGridClickListener = mCategoryGridClickListener;
            ((CategoryGridHolder) holder).mSelectPos = mSelectPos;
            ((CategoryGridHolder) holder).level = level;
            ((CategoryGridHolder) holder).mChildFilterItemBeans = mFilterItemBeans.get(0).getSubList();
        }else if (holder instanceof GuaranteeViewHolder){
            ((GuaranteeViewHolder) holder).listener = mFilterSelectListener;
            ((GuaranteeViewHolder) holder).fullPath = mFullPath;
        }

        FilterItemBean itemBean = (FilterItemBean) getItem(position);
        if (holder != null) {
            holder.bindView(itemBean);
        }
    }

    /**
     * A null observer is ignored rather than passed to BaseAdapter.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * notifyDataSetChanged makes the ListView call getView again, so the new highlight reaches
     * each visible holder.
     */
    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    /**
     * The list is stored as given; the null-to-empty swap only happens in the constructor.
     */
    public void setFilterItemBeans(List<FilterItemBean> filterItemBeans) {
        this.mFilterItemBeans = filterItemBeans;
        notifyDataSetChanged();
    }


    /**
     * createView runs once per inflated row and caches child views; bindView runs on every
     * getView, so it must reset anything a previous row may have changed.
     */
    public static abstract class ViewHolder {
        public int position;
        public int type;

        public abstract View createView(Context context, ViewGroup group);

        public abstract void bindView(FilterItemBean itemBean);
    }


    /**
     * Plain text row with an optional colour swatch, styled by level and by whether it is the
     * selected row.
     */
    public static class DefaultViewHolder extends ViewHolder {
        View bgView;
        Context mContext;
        public int mSelectPos;
        public int level;
        TextView mContent;
        RecycleImageView mColorView;


        @Override
        public View createView(Context context, ViewGroup group) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.tradeline_filter_list_item, group, false);
            mContent = (TextView) view.findViewById(R.id.tradeline_filter_list_item_content);
            bgView = view.findViewById(R.id.ListBackground);
            mColorView = (RecycleImageView) view.findViewById(R.id.img_view_color);
            return view;

        }

        @Override
        public void bindView(FilterItemBean itemBean) {
            // Level 0 gives the selected row the pressed background and others item_one, with
            // black text. Level 1 also toggles the text view's selected state. Any other level
            // leaves the background as it was.
            switch (level) {
                case FILTER_LEVEL_FRIST:
                    if (mSelectPos == position) {
                        bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_pressed);
                    } else {
                        bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_one);
                    }
                    mContent.setTextColor(mContext.getResources().getColor(R.color.black));


                    break;
                case FILTER_LEVEL_SECOND:
                    if (mSelectPos == position) {
                        bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_pressed);
                        mContent.setSelected(true);
                    } else {
                        bgView.setBackgroundResource(R.drawable.tradeline_filter_list_item_other);
                        mContent.setSelected(false);
                    }
                    mContent.setTextColor(mContent.getResources().getColor(R.color.tradeline_filter_btn_textcolor));
                    break;
            }

            // Empty or null text hides the label instead of showing a blank line.
            if (!TextUtils.isEmpty(itemBean.getText())) {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(itemBean.getText() );
            } else {
                mContent.setVisibility(View.GONE);
            }

            // When the bean has a square colour, the swatch is shown and the label is indented
            // 5dp. An empty or unparsable colour (Color.parseColor throws) goes to hideColorView,
            // which sets a 15dp indent. Both paths set the margin because recycled rows keep the
            // previous row's layout params.
            String squareColor = itemBean.getSquareColor();
            if (!TextUtils.isEmpty(squareColor)) {
                try {
                    mColorView.setVisibility(View.VISIBLE);
                    int color = Color.parseColor(squareColor);
                    final GradientDrawable drawable = new GradientDrawable();
                    // GradientDrawable takes the corner radius and stroke width in pixels, not dp.
                    drawable.setCornerRadius(5);
                    drawable.setStroke(1, mContext.getResources().getColor(R.color.tradeline_list_divider_common));
                    drawable.setColor(color);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
                    layoutParams.setMargins(DisplayUtil.dip2px(mContext, 5f), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    mContent.setLayoutParams(layoutParams);
                    mColorView.setBackgroundDrawable(drawable);
                } catch (Exception e) {
                    hideColorView();
                }

            } else {
                hideColorView();
            }


        }

        /**
         * Restores the indent used when there is no swatch and hides the swatch; it is needed
         * because the view may come from a row that showed one.
         */
        private void hideColorView() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 15f), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mContent.setLayoutParams(layoutParams);
            mColorView.setVisibility(View.GONE);

        }
    }


    /**
     * Range row on RangeSeekBar: the slider bounds come from the bean's select range, the thumbs
     * from its value, and OK sends the chosen range keyed by the parent bean id.
     */
    public static class SilderViewHolder extends ViewHolder {
        TextView titleTextView, rangeTextView;
        Button okButtom;
        RangeSeekBar seekBar;
        private FilterSelectListener listener;
        FilterItemBean mParentFilterItemBeans;


        @Override
        public View createView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.tradeline_filter_rangeseekbar_item, group, false);
            okButtom = (Button) view.findViewById(R.id.okButton);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
            rangeTextView = (TextView) view.findViewById(R.id.tv_range);
            seekBar = (RangeSeekBar) view.findViewById(R.id.seekBar);

            return view;
        }

        @Override
        public void bindView(FilterItemBean itemBean) {
            if (!TextUtils.isEmpty(itemBean.getText())) {
                titleTextView.setText(itemBean.getText());
            } else {
                titleTextView.setText("");
            }
            // OK stays disabled until the user drags; the range listener below enables it.
            okButtom.setEnabled(false);

            final String unint;

            String tempRang;

            //设置滑块
            if (!TextUtils.isEmpty(itemBean.getSelectRange())) {
                // selectRange is "min_max" and sets the slider bounds; without one, 0 to 60 is
                // used.
                tempRang = itemBean.getSelectRange();
            } else {
                tempRang = "0_60";
            }

            String range[] = tempRang.split("_");
            int rangeMin = 0;
            int rangeMax = 60; //默认值
            int defaultMin = 0; //默认值
            int defaultMax = 60; //默认值
            // Parsing goes left to right, so a bad second part keeps the parsed min and the
            // default max. For example "5_x" gives 5 and 60, while "x_30" keeps 0 and 60.
            if (range != null && range.length == 2) {
                try {
                    rangeMin = Integer.parseInt(range[0]);
                    rangeMax = Integer.parseInt(range[1]);
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }

            // The fourth argument is the span of the bounds; for "5_30" the call is setRules(5,
            // 30, 0.0f, 25).
            seekBar.setRules(rangeMin, rangeMax, 0.0f, rangeMax - rangeMin);


            // value is the current selection "min_max", and 999999 as the upper part means the
            // slider's max. The defaults start at the slider's own min and max, so a missing or
            // bad value puts the thumbs at the ends.
            if (!TextUtils.isEmpty(itemBean.getValue())) {
                tempRang = itemBean.getValue();
            } else {
                tempRang = "0_999999";
            }

            range = tempRang.split("_");
            defaultMin = (int) seekBar.getMinValue();
            defaultMax = (int) seekBar.getMaxValue();
            if (range != null && range.length == 2) {
                try {
                    defaultMin = Integer.parseInt(range[0]);
                    defaultMax = Integer.parseInt(range[1]);
                    // For example value "10_999999" with bounds 0_60 becomes setValue(10, 60).
                    if (defaultMax == 999999) {
                        defaultMax = (int) seekBar.getMaxValue();
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }

            try {
                // An exception from setValue is only logged, so the text below is still set.
                seekBar.setValue(defaultMin, defaultMax);
            } catch (Exception e) {
                Log.e("", "", e);
            }

            //设置值
            if (TextUtils.isEmpty(itemBean.getUnit())) {
                // The unit is written back into the bean, so later reads of getUnit on this shared
                // bean see "" instead of null.
                itemBean.setUnit("");
            }

            unint = itemBean.getUnit();
            setRangeText(rangeTextView, defaultMin, defaultMax, (int) seekBar.getMaxValue(), unint);

            // Each drag enables OK and rewrites the label from the thumb values, passing the
            // slider max so the "以上" and "不限" cases can be detected.
            seekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
                    okButtom.setEnabled(true);
                    setRangeText(rangeTextView, (int) leftValue, (int) rightValue, (int) seekBar.getMaxValue(), unint);

                }
            });


            // OK reads the live thumbs, not the bean. A right thumb at the slider max becomes
            // 999999. A pair of 0 and 999999 sends "" so that no constraint is applied. With max
            // 60: (0, 60) sends "", (10, 60) sends "10_999999", (10, 40) sends "10_40".
            okButtom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    //解析数据
                    Bundle bundle = new Bundle();
                    HashMap<String, String> resultList = new HashMap<String, String>();
                    float valueLeft;
                    float valueRight;
                    float values[] = seekBar.getCurrentRange();
                    valueLeft = values[0];
                    valueRight = values[1];
                    int maxPrice = (int) valueRight;

                    if (maxPrice == seekBar.getMaxValue()) {
                        maxPrice = 999999;
                    }
                    String rangeStr = "";
                    //logic 如果为默认值，不上传任何值
                    if ((int) valueLeft == 0 && maxPrice == 999999) {
                        rangeStr = "";
                    } else {
                        rangeStr = String.valueOf((int) valueLeft) + "_" + String.valueOf(maxPrice);
                    }

                    // The key is the parent bean's id, not this row's id; the map holds that one
                    // entry.
                    resultList.put(mParentFilterItemBeans.getId(), rangeStr);

                    bundle.putSerializable("FILTER_SELECT_PARMS", resultList);
                    if (listener != null) {
                        listener.click(bundle);
                    }
                }
            });

        }

        /**
         * 999999 is first mapped to maxvalue. With maxvalue 60 and unit "k": (0, 999999) shows
         * "不限", (10, 60) shows "10k以上", (10, 10) shows "10k", and (5, 20) shows "5k-20k".
         */
        public void setRangeText(TextView rangeTextView, int minPrice, int maxPrice, int maxvalue, String unint) {
            String rangText = "";
            if (TextUtils.isEmpty(unint)) {
                unint = "";
            }

            if (maxPrice == 999999) {
                maxPrice = maxvalue;
            }

            if (maxPrice == maxvalue) {
                if (minPrice == 0) {
                    rangText = "不限";
                } else {
                    rangText = minPrice + unint + "以上";
                }
            } else {
                if (minPrice == maxPrice) {
                    rangText = minPrice + unint;
                } else {
                    rangText = minPrice + unint + "-" + maxPrice + unint;
                }
            }
            rangeTextView.setText(rangText);
        }
    }


    /**
     * Range row on BubbleRangeSeekBar. It differs from SilderViewHolder in that OK is always
     * enabled, the parsed value is remembered in mPreMin and mPreMax, and until the user drags, OK
     * sends those remembered values instead of the thumb positions.
     */
    public static class BubbleSilderViewHolder extends ViewHolder {
        /**
         * The raw numbers from the bean's value, with 999999 kept as is, so an OK tap without a
         * drag can send back exactly what was bound.
         */
        public int mPreMin;
        public int mPreMax;

        TextView rangeTextView;
        Button okButtom;
        BubbleRangeSeekBar seekBar;
        private FilterSelectListener listener;
        FilterItemBean mParentFilterItemBeans;
        private Context mContext;
        public String fullPath;


        /**
         * Only the range listener writes this flag, and always to true. While it is false, the OK
         * handler uses mPreMin and mPreMax.
         */
        public boolean mIsNeedReplace = false;

        @Override
        public View createView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.tradeline_filter_bubblerangeseekbar_item, group, false);
            okButtom = (Button) view.findViewById(R.id.carshiftprice_ensure);
            rangeTextView = (TextView) view.findViewById(R.id.price_shfit);
            seekBar = (BubbleRangeSeekBar) view.findViewById(R.id.seekBar);
            mContext = context;
            return view;
        }


        @Override
        public void bindView(FilterItemBean itemBean) {
            // Enabled on every bind, so the user can confirm the current value without dragging.
            buttonEnable(true);


            final String unint;

            String tempRang;

            //设置滑块
            if (!TextUtils.isEmpty(itemBean.getSelectRange())) {
                tempRang = itemBean.getSelectRange();
            } else {
                tempRang = "0_60";
            }

            String range[] = tempRang.split("_");
            int rangeMin = 0;
            int rangeMax = 60; //默认值
            int defaultMin = 0; //默认值
            int defaultMax = 60; //默认值
            if (range != null && range.length == 2) {
                try {
                    rangeMin = Integer.parseInt(range[0]);
                    rangeMax = Integer.parseInt(range[1]);
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }

            // The bounds are built the same way as in SilderViewHolder; for example "0_60" gives
            // setRules(0, 60, 0.0f, 60).
            seekBar.setRules(rangeMin, rangeMax, 0.0f, rangeMax - rangeMin);


            if (!TextUtils.isEmpty(itemBean.getValue())) {
                tempRang = itemBean.getValue();
            } else {
                tempRang = "0_999999";
            }

            range = tempRang.split("_");
            defaultMin = (int) seekBar.getMinValue(); //默认值
            defaultMax = (int) seekBar.getMaxValue(); //默认值
            if (range != null && range.length == 2) {
                try {
                    defaultMin = Integer.parseInt(range[0]);
                    defaultMax = Integer.parseInt(range[1]);
                    // These are set only after both parts parse; on a parse failure they keep
                    // whatever an earlier bind of this recycled holder stored, or 0 at first.
                    mPreMin = defaultMin;
                    mPreMax = defaultMax;
                } catch (Exception e) {
                    Log.e("", "", e);
                }
            }

            try {
                seekBar.setValue(defaultMin, defaultMax);
            } catch (Exception e) {
                Log.e("", "", e);
            }

            //设置值
            if (TextUtils.isEmpty(itemBean.getUnit())) {
                itemBean.setUnit("");
            }

            unint = itemBean.getUnit();
            // isMoving false selects the label rules for the stored value, where a 999999 upper
            // part is what decides whether the "以上" text appears.
            setRangeText(rangeTextView, defaultMin, defaultMax, (int) seekBar.getMaxValue(), unint, false);

            // While dragging, the label uses the moving rules, and from then on OK reads the
            // thumbs.
            seekBar.setOnRangeChangedListener(new BubbleRangeSeekBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(BubbleRangeSeekBar view, float leftValue, float rightValue) {

                    buttonEnable(true);
                    setRangeText(rangeTextView, (int) leftValue, (int) rightValue, (int) seekBar.getMaxValue(), unint, true);
                    mIsNeedReplace = true;
                }
            });


            okButtom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    //解析数据
                    Bundle bundle = new Bundle();
                    HashMap<String, String> resultList = new HashMap<String, String>();
                    float valueLeft;
                    float valueRight;
                    float values[] = seekBar.getCurrentRange();
                    valueLeft = values[0];
                    valueRight = values[1];
                    int maxPrice = (int) valueRight;

                    // As in SilderViewHolder, a right thumb at the slider max stands for an open
                    // upper bound of 999999.
                    if (maxPrice == seekBar.getMaxValue()) {
                        maxPrice = 999999;
                    }
                    String rangeStr = "";
                    //判断当前值是否用记录值
                    if (!mIsNeedReplace) {
                        // Without a drag, the stored pair is sent unchanged. Value "0_999999" then
                        // sends "", and "10_999999" sends "10_999999" whatever the thumbs show.
                        valueLeft = mPreMin;
                        maxPrice = mPreMax;
                    }

                    //logic如果为默认值，不上传任何值
                    if ((int) valueLeft == 0 && maxPrice == 999999) {
                        rangeStr = "";
                    } else {
                        rangeStr = String.valueOf((int) valueLeft) + "_" + String.valueOf(maxPrice);
                    }

                    resultList.put(mParentFilterItemBeans.getId(), rangeStr);

                    bundle.putSerializable("FILTER_SELECT_PARMS", resultList);
                    if (listener != null) {
                        listener.click(bundle);
                    }
                }
            });

        }

        /**
         * isMoving false (bind time): "以上" is used only when the raw max was 999999 and the slider
         * max is at least 60, so (10, 999999, 60) gives "10k以上" but (10, 60, 60) gives "10k-60k".
         * isMoving true (drag): "以上" is used when the right thumb sits at a slider max of exactly
         * 60. So (10, 60, 60) gives "10k以上", while a slider max of 80 and (10, 80) gives
         * "10k-80k".
         */
        public void setRangeText(TextView rangeTextView, int minPrice, int maxPrice, int maxvalue, String unint, boolean isMoving) {
            String rangText = "";
            if (TextUtils.isEmpty(unint)) {
                unint = "";
            }
            if (!isMoving) {
                int isStillMax = 1; //为0时最大值显示以上
                if (maxPrice == 999999) {
                    isStillMax = 0;
                    maxPrice = maxvalue;
                }

                if (maxPrice == maxvalue) {
                    if (minPrice == 0) {
                        rangText = "不限";
                    } else {
                        if (maxPrice >= 60 && isStillMax == 0) {
                            rangText = minPrice + unint + "以上";
                        } else {
                            rangText = minPrice + unint + "-" + maxPrice + unint;
                        }
                    }
                } else {
                    if (minPrice == maxPrice) {
                        rangText = minPrice + unint;
                    } else {
                        rangText = minPrice + unint + "-" + maxPrice + unint;
                    }
                }
            } else {
                if (maxPrice == 999999) {
                    maxPrice = maxvalue;
                }
                if (maxPrice == maxvalue) {
                    if (minPrice == 0) {
                        rangText = "不限";
                    } else {
                        if (minPrice <= maxPrice && maxPrice == 60) {
                            rangText = minPrice + unint + "以上";
                        } else {
                            rangText = minPrice + unint + "-" + maxPrice + unint;
                        }
                    }
                } else {
                    if (minPrice == maxPrice) {
                        rangText = minPrice + unint;
                    } else {
                        rangText = minPrice + unint + "-" + maxPrice + unint;
                    }
                }

            }

            rangeTextView.setText(rangText);
        }

        /**
         * In the shown code it is only called with true; the false branch both disables the button
         * and changes its text colour.
         */
        public void buttonEnable(boolean isEnable) {
            if (isEnable) {
                okButtom.setEnabled(true);
                okButtom.setTextColor(Color.WHITE);
            } else {
                okButtom.setEnabled(false);
                okButtom.setTextColor(0x50ffffff);
            }
        }


    }

    /**
     * Price grid row: a 4-column RecyclerView over the first list item's sub list, whose taps are
     * forwarded as positions to GridPriceClickListener.
     */
    public static class GridPriceViewHolder extends ViewHolder {
        public RecyclerView mRecycleView;
        public int mSelectPos;
        public int level;
        public ArrayList<FilterItemBean> mChildFilterItemBeans;
        public GridPriceClickListener mGridPriceClickListener;
        public Context mContext;
        public FilterShiftPriceAdapter shiftPriceAdapter;

        @Override
        public View createView(Context context, ViewGroup group) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.tradeline_filter_pricegrid_item, group, false);
            mRecycleView = (RecyclerView) view.findViewById(R.id.carshiftprice_layout);
            return view;
        }

        @Override
        public void bindView(FilterItemBean itemBean) {
            // A new adapter and layout manager are made on every bind, so no grid state survives
            // rebinding; the data comes from mChildFilterItemBeans, set by the outer bindView just
            // before.
            shiftPriceAdapter = new FilterShiftPriceAdapter(mContext);
            shiftPriceAdapter.setData(mChildFilterItemBeans);
            mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
            mRecycleView.setAdapter(shiftPriceAdapter);
            shiftPriceAdapter.setOnItemClickListener(new FilterShiftPriceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mGridPriceClickListener.click(position);
                }
            });
        }
    }


    /**
     * Category grid row: like the price grid, but 3 columns over CarFilterCategoryAdapter, with
     * taps forwarded to CategoryGridClickListener.
     */
    public static class CategoryGridHolder extends ViewHolder {
        public RecyclerView mRecycleView;
        public int mSelectPos;
        public int level;
        public ArrayList<FilterItemBean> mChildFilterItemBeans;
        public CategoryGridClickListener categoryGridClickListener;
        public CarFilterCategoryAdapter carFilterCategoryAdapter;

        public Context mContext;

        @Override
        public View createView(Context context, ViewGroup group) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.car_filter_category_gird_layout, group, false);
            mRecycleView = (RecyclerView) view.findViewById(R.id.car_filtercategory_recylceview);
            return view;
        }

        @Override
        public void bindView(FilterItemBean itemBean) {
            // Rebuilt on every bind, so the grid always reflects the sub list that the outer
            // bindView just assigned.
            carFilterCategoryAdapter = new CarFilterCategoryAdapter(mContext);
            carFilterCategoryAdapter.setData(mChildFilterItemBeans);
            mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false));
            mRecycleView.setAdapter(carFilterCategoryAdapter);
            carFilterCategoryAdapter.setOnItemClickListener(new CarFilterCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    categoryGridClickListener.click(position);
                }
            });
        }
    }

    /**
     * 保障信息的筛选项
     */
    public static class GuaranteeViewHolder extends ViewHolder {
        /**
         * Holds the views found in createView plus the listener and fullPath that the outer
         * bindView assigns before each bind.
         */
        private Context mContext;
        private TextView mTitle;
        private TextView mContent;
        private Button okBtn;
        private GridView mGridView;
        private FilterListAdapter.FilterSelectListener listener;
        public String fullPath;


        @Override
        public View createView(Context context, ViewGroup group) {
            mContext = context;
            View view = LayoutInflater.from(mContext).inflate(R.layout.car_guarantee_item_layout, group, false);
            mGridView = (GridView) view.findViewById(R.id.grid_view);
            mTitle = (TextView) view.findViewById(R.id.title);
            mContent = (TextView) view.findViewById(R.id.content);
            okBtn = (Button) view.findViewById(R.id.ensure_btn);
            return view;
        }

        /**
         * Shows the bean's sub items in a GridView. A tap selects one and shows its description,
         * and OK sends the selected item's value under this bean's own id.
         */
        @Override
        public void bindView(FilterItemBean itemBean) {
            if (itemBean == null) {
                return;
            }
            // A fresh GuaranteeAdapter per bind, so the selection starts from the sub list's
            // isSelected flags, not from a previous row.
            final GuaranteeAdapter adapter = new GuaranteeAdapter(mContext, itemBean.getSubList());
            mGridView.setAdapter(adapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WmdaAgent.onItemClick(parent, view, position, id);
                    // The adapter tracks the selection itself; getSelectItemBean in the OK handler
                    // reads it back from there.
                    adapter.setSelectPos(position);
                    final FilterItemBean item = (FilterItemBean) adapter.getItem(position);
                    undateDesc(item);
                }
            });

            //默认选中项
            int position = -1;
            // Picks the first sub item flagged selected. If none is flagged, setSelectPos is not
            // called and the description views keep whatever they showed before.
            if (itemBean != null && itemBean.getSubList() != null) {
                for (int i = 0; i < itemBean.getSubList().size(); i++) {
                    if (itemBean.getSubList().get(i).isSelected()) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                adapter.setSelectPos(position);
                undateDesc(itemBean.getSubList().get(position));
            }
            // Copied into a final local so the OK handler can read this bean's id.
            final FilterItemBean bean = itemBean;
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // The result map is only built when a listener exists. Unlike the slider rows,
                    // it is keyed by this row's bean id, not by the parent bean id.
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        HashMap<String, String> resultList = new HashMap<String, String>();
                        FilterItemBean filterItemBean = adapter.getSelectItemBean();
                        resultList.put(bean.getId(), filterItemBean.getValue());
                        bundle.putSerializable("FILTER_SELECT_PARMS", resultList);
                        listener.click(bundle);
                    }
                }
            });
        }

        /**
         * A sub item whose id is "-1" hides both the title and description; any other item shows
         * its text and sub item description.
         */
        private void undateDesc(FilterItemBean itemBean) {
            if ("-1".equals(itemBean.getId())) {
                mTitle.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.VISIBLE);
                mTitle.setText(itemBean.getText());
                mContent.setText(itemBean.getSubItemDes());
            }
        }
    }
}
