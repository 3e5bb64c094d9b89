/*
 * Shows filter categories as RecyclerView grid cells, each with a text, an icon and a selected
 * look. The caller supplies the list through a constructor or setData, and a click listener
 * through setOnItemClickListener. onBindViewHolder draws each cell from its FilterItemBean,
 * switching between the holder's saved default look and the highlight set by doViewClickstate.
 * Icons come from a drawable resolved by name and, when the bean has one, a remote list icon.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.utils.UriUtil;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Grid of filter categories. doViewClickstate reads resources through the bound item view's
 * context.
 */
public class CarFilterCategoryAdapter extends RecyclerView.Adapter<CarFilterCategoryAdapter.ViewHolder> {

    /**
     * Null until setData or the list constructor supplies it; until then getItemCount reports 0.
     */
    private ArrayList<FilterItemBean> mFilterItemList;
    private int selectedPosition = -1;
    /**
     * Prefix for drawable names; getIconResId appends the bean's filtercate to it.
     */
    private String mItemBackIndexstring = "car_category_";
    private Context mContext;

    public CarFilterCategoryAdapter(Context context) {
        mContext = context;
    }

    public CarFilterCategoryAdapter(ArrayList<FilterItemBean> filterItemList) {

        mFilterItemList = filterItemList;

    }


    /**
     * Only replaces the reference, so the caller must notify the adapter before the grid redraws.
     */
    public void setData (ArrayList<FilterItemBean> filterItemList){
        mFilterItemList = filterItemList;
    }

    // 定义接口，实现点击监听
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
    // 声明定义的数据处理接口
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context and attachToRoot false, because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_filter_category_gird_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mTextView.setText(mFilterItemList.get(position).getText());
        setImageBitmap(holder.mImageView,position);

        // Both branches set the same three properties, so a recycled holder never keeps the
        // highlight of the cell it showed before.
        if (mFilterItemList.get(position).isSelected()) {
            doViewClickstate(holder);
            holder.mTextView.setText(mFilterItemList.get(position).getSelectedText());

        } else {
            holder.mTextView.setTextColor(holder.mDefaultTextColors);
            holder.mImageRightArrow.setVisibility(holder.mDefaultArrowVisibility);
            holder.mImageBackground.setBackgroundDrawable(holder.mDefaultBackground);
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // Reads the position at click time through getLayoutPosition, so the callback gets the
            // cell's current place even if items moved after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);

                }
            });

        }
    }

    // 获取列表的长度
    @Override
    public int getItemCount() {

        return mFilterItemList == null ? 0 : mFilterItemList.size();

    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public ImageView mImageRightArrow;
        public ImageView mImageBackground;
        /**
         * These defaults are read from the freshly inflated layout before any binding, which lets
         * onBindViewHolder restore an unselected cell.
         */
        private final ColorStateList mDefaultTextColors;
        private final int mDefaultArrowVisibility;
        private final Drawable mDefaultBackground;

        public ViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.recycle_imageview);
            mTextView = (TextView) view.findViewById(R.id.recycle_textview);
            mImageRightArrow = (ImageView) view.findViewById(R.id.recycle_rightarrow);
            mImageBackground =(ImageView) view.findViewById(R.id.recycle_background);
            mDefaultTextColors = mTextView.getTextColors();
            mDefaultArrowVisibility = mImageRightArrow.getVisibility();
            mDefaultBackground = mImageBackground.getBackground();
        }
    }

    /**
     * The named drawable is requested first. When the bean also has a list icon, a second load
     * into the same view follows, so the remote image is requested last.
     */
    private void setImageBitmap(ImageView carListImg, int position) {

        int iconId = getIconResId(mFilterItemList.get(position).getFiltercate());
        if (iconId > 0) {
            GlideUtils.loadImage(carListImg.getContext(), UriUtil.parseUriFromResId(iconId).toString(),
                    carListImg, GlideUtils.GlideEnum.SmallImage);
        }
        if (!TextUtils.isEmpty(mFilterItemList.get(position).getListIcon())){
            GlideUtils.loadImage(carListImg.getContext(), mFilterItemList.get(position).getListIcon(),
                    carListImg, GlideUtils.GlideEnum.SmallImage);
        }
    }

    /**
     * Looks up the R.drawable field named by the prefix plus the id, using reflection; a missing
     * field gives -1, which setImageBitmap skips.
     */
    private Integer getIconResId(String id) {
        try {
            Field field = R.drawable.class.getField(mItemBackIndexstring + id);
            return field.getInt(null);
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }

    private void doViewClickstate(ViewHolder holder) {
        holder.mTextView.setTextColor(holder.itemView.getContext().getResources().getColor( R.color.colorOrage));
        holder.mImageRightArrow.setVisibility(View.VISIBLE);
        holder.mImageBackground.setBackgroundResource(R.color.car_filter_select);
    }
}
