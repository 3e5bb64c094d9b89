/*
 * Brand filter list with an optional header row at position 0, followed by rows that are either
 * letter index rows (non-empty getZiMu) or brand rows. When a header exists, every data index is
 * the adapter position minus one. Tapping a brand row marks that bean selected, stores its value
 * in mBrandId, calls the optional item listener, and posts the bean on the default EventBus. Brand
 * names are highlighted when the bean's flag is set or its value equals mBrandId, which
 * setSelectedBrandId can preset. Brand icons are shown depending on the picture URL, the numeric
 * brand value and truckTypeId.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.model.BrandAdapterInterface;
import com.dortefen.guchejia.utils.GlideUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterCarBrandAdapter<T, K extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<FilterCarBrandAdapter<T, K>.VH> {//思路：Onclick中post

    private List<BrandAdapterInterface> mData;
    private final Resources mRes;
    private String mBrandId;
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private String truckTypeId;

    /**
     * BRAND_SHOW_ZIMU and BRAND_SHOW_VALUE inflate the same layout. Only BRAND_HEADER creates a
     * different holder.
     */
    private static final int BRAND_SHOW_ZIMU = 1;
    private static final int BRAND_SHOW_VALUE = 2;
    private static final int BRAND_HEADER = 3;
    /**
     * Single container that holds every added header view. It is created on the first addHeader
     * call.
     */
    private RelativeLayout mHeaderLayout;

    public FilterCarBrandAdapter(Context context) {
        this(context, null, null);
    }

    public FilterCarBrandAdapter(Context context, List<BrandAdapterInterface> data, String truckTypeId) {
        super();
        this.mContext = context;
        this.truckTypeId = truckTypeId;
        mData = data;
        mRes = mContext.getResources();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int type) {
        VH vh = null;
        if (type == BRAND_HEADER) {
            WuBaLog.i("@@@ header");
            // The header holder looks up no child views. bindData therefore must not run for it,
            // and onBindViewHolder returns early at position 0.
            vh = new VH(mHeaderLayout, type);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.car_filter_car_brand_item, parent, false);
            vh = new VH(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        if (position == 0 && getHeaderCnt() > 0) {
            return;
        }
        // Example: with a header, position 1 maps to data index 0. Without one, position 1 maps to
        // index 1.
        int index = getHeaderCnt() > 0 ? position - 1 : position;
        holder.bindData(mData.get(index), index);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && getHeaderCnt() > 0) {
            return BRAND_HEADER;
        }
        Log.e("getHeaderCnt", String.valueOf(getHeaderCnt()));
        BrandAdapterInterface bai = null;
        // With null or empty data, bai stays null and the type falls through to BRAND_SHOW_ZIMU.
        if (mData != null && mData.size() > 0) {
            bai = mData.get((getHeaderCnt() > 0) ? (position - 1) : position);
        }
        return (bai != null && TextUtils.isEmpty(bai.getZiMu())) ? BRAND_SHOW_VALUE : BRAND_SHOW_ZIMU;
    }

    @Override
    public int getItemCount() {
        // With null data, the count is just the header row, 0 or 1.
        return (mData == null) ? (getHeaderCnt()) : (mData.size() + getHeaderCnt());
    }

    public int getHeaderCnt() {
        // All added headers share the one container row.
        return mHeaderLayout == null ? 0 : 1;
    }

    public void addHeader(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new RelativeLayout(mContext);
            // The container's height is fixed by the dp_180 dimension, whatever the headers inside
            // it measure.
            int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_180);
            mHeaderLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    headerHeight));
        }
        mHeaderLayout.addView(header);
        // Only the first header inserts a row. Later headers join the existing row without any
        // notification.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void setData(List<BrandAdapterInterface> data) {
        // Only replaces the list; the adapter is not notified here, so rows change on the next
        // notify or rebind.
        mData = data;
    }

    public BrandAdapterInterface getItem(int index) {
        // Returns null for null data or an index outside 0..size-1 instead of throwing.
        return ((mData == null) || index < 0 || index >= mData.size()) ? null : mData.get(index);
    }

    public void setSelectedBrandId(String brandId) {
        // Read by each brand row's highlight check the next time it is bound.
        mBrandId = brandId;
    }


    class VH extends RecyclerView.ViewHolder {

        private View brandLayout;
        private TextView zimu;
        private TextView name;
        private ImageView icon;

        public VH(View itemView, int type) {
            super(itemView);
        }

        public VH(View itemView) {
            super(itemView);
            zimu = (TextView) itemView.findViewById(R.id.zimu_tv);
            brandLayout = itemView.findViewById(R.id.brand_layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        public void bindData(final BrandAdapterInterface brand, final int position) {

            if (brand == null) return;

            if (TextUtils.isEmpty(brand.getZiMu())) {
                zimu.setVisibility(View.GONE);
                brandLayout.setVisibility(View.VISIBLE);
                name.setText(brand.getText());
                // brandValue stays -1 when getBrandValue is not an integer, because the parse
                // exception is swallowed.
                int brandValue = -1;
                try {
                    brandValue = Integer.parseInt(brand.getBrandValue());
                } catch (Exception e) {

                }
                //有图片地址或者值为非负数字时才考虑显示图标
                if ((!TextUtils.isEmpty(brand.getBrandPicUrl()) || brandValue >= 0)) {
                    // With truckTypeId set, a brand with no picture URL hides its icon even when
                    // its value is a non-negative number.
                    if (!TextUtils.isEmpty(truckTypeId) && TextUtils.isEmpty(brand.getBrandPicUrl())) {
                        icon.setVisibility(View.GONE);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(mContext, brand.getBrandPicUrl(), icon, GlideUtils.GlideEnum.CarLogo);
                    }

                } else {
                    icon.setVisibility(View.GONE);
                }
                // Letter rows skip this, so their name colour is never set here.
                setSelected(brand, mBrandId);

            } else {
                zimu.setVisibility(View.VISIBLE);
                brandLayout.setVisibility(View.GONE);
                zimu.setText(brand.getZiMu());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Letter index rows ignore taps apart from the click record.
                    if (TextUtils.isEmpty(brand.getZiMu())) {
                        // Only this bean's flag is set. Other beans and on-screen rows are not
                        // touched or redrawn here.
                        brand.setSelected(true);
                        mBrandId = brand.getBrandValue();

                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, brand);
                        }
                        // Subscribers of the default EventBus that take this bean's type receive
                        // it.
                        EventBus.getDefault().post(brand);
                    }
                }
            });

        }

        private void setSelected(BrandAdapterInterface p, String selectedBrandId) {
            // The pressed state mirrors the bean's own flag only.
            itemView.setPressed(p.isSelected());
            // Highlighted if the bean is flagged or its value equals the stored id. Example:
            // mBrandId "12" highlights the brand whose getBrandValue is "12".
            if (p.isSelected() || p.getBrandValue().equals(selectedBrandId)) {
                name.setTextColor(mRes.getColor(R.color.color_4C6CBB));
            } else {
                name.setTextColor(mRes.getColor(R.color.color_33));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BrandAdapterInterface item);
    }


}
