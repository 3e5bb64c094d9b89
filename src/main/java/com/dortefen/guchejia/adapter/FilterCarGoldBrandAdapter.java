/*
 * Lists brand entries in a RecyclerView, with an optional header row at position 0. Each entry is
 * either a section row, when getZiMu() has text, or a selectable brand row, when it is empty.
 * addHeader lazily builds one RelativeLayout that becomes the header row. getHeaderCnt (0 or 1)
 * shifts adapter positions onto mData in getItemViewType, onBindViewHolder and getItemCount. A
 * brand row is highlighted when it is flagged selected or when its brand value equals the id given
 * to setSelectedBrandId. Tapping a brand row marks it selected, calls the listener and posts the
 * entry on the default EventBus; taps on section rows do nothing.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class FilterCarGoldBrandAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<FilterCarGoldBrandAdapter<T, K>.VH> {

    private Context mContext;
    private List<BrandAdapterInterface> mData;
    private final Resources mRes;
    private String mBrandId;

    /**
     * onCreateViewHolder tells apart only BRAND_HEADER; the other two types inflate the same item
     * layout, and bindData checks getZiMu again to pick the look.
     */
    private static final int BRAND_SHOW_ZIMU = 1;
    private static final int BRAND_SHOW_VALUE = 2;
    private static final int BRAND_HEADER = 3;

    /**
     * Null until addHeader is first called; whether it is null alone decides whether a header row
     * exists.
     */
    private RelativeLayout mHeaderLayout;

    public FilterCarGoldBrandAdapter(Context context, List<BrandAdapterInterface> data) {
        mContext = context;
        mData = data;
        mRes = mContext.getResources();
    }

    /**
     * Leaves mData null, so getItemCount counts only the header until setData supplies a list.
     */
    public FilterCarGoldBrandAdapter(Context context) {
        mContext = context;
        mRes = mContext.getResources();
    }

    @Override
    public FilterCarGoldBrandAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH v;
        if (viewType == BRAND_HEADER) {
            WuBaLog.i("@@@ header");
            // The header row is the single mHeaderLayout instance, and the two-argument VH
            // constructor looks up no child views, so bindData must not run on it;
            // onBindViewHolder skips position 0 for this reason.
            v = new VH(mHeaderLayout, viewType);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_filter_car_brand_item, parent, false);
            v = new VH(itemView);
        }
        return v;
    }

    @Override
    public void onBindViewHolder(FilterCarGoldBrandAdapter<T, K>.VH holder, int position) {
        int dataPosition = position;
        // With a header, adapter position 1 maps to mData index 0, so position 5 reads
        // mData.get(4).
        if (getHeaderCnt() > 0) { //如果有customView 则需要做一次调整
            dataPosition = position - 1;
        }
        // Skips only the header row; without a header, position 0 is a normal data row.
        if ((position != 0) || (getHeaderCnt() <= 0)) {
            BrandAdapterInterface data = mData.get(dataPosition);
            // The adjusted data index, not the adapter position, is what the click listener later
            // reports.
            holder.bindData(data, dataPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0 && getHeaderCnt() > 0) {
            return BRAND_HEADER;
        }
        // Uses the same minus-one offset as onBindViewHolder, so the type and the bound data
        // always refer to the same entry.
        String zimu = mData.get(getHeaderCnt() > 0 ? position - 1 : position).getZiMu();
        // An empty or null letter field marks a brand row; any text marks a section row.
        if (TextUtils.isEmpty(zimu)) {
            return BRAND_SHOW_VALUE;
        }
        return BRAND_SHOW_ZIMU;
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return getHeaderCnt();
        }
        // For example, 26 entries plus a header give 27 rows.
        return mData.size() + getHeaderCnt();
    }

    /**
     * Number of header rows: 1 once addHeader has been called, since all added views share the
     * one container row. It stays 0 until the first call.
     */
    public int getHeaderCnt() {
        if (mHeaderLayout == null) {
            return 0;
        }
        return 1;
    }

    /**
     * The first call creates the container with full width and dp_160 height. Later views stack in
     * the same RelativeLayout, and only the first call notifies an insert at position 0.
     */
    public void addHeader(View v) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new RelativeLayout(mContext);
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_160);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mHeaderLayout.setLayoutParams(lp);
        }
        mHeaderLayout.addView(v);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void setData(List<BrandAdapterInterface> data) {
        mData = data;
    }

    /**
     * Takes a data index, not an adapter position, so with a header the caller subtracts 1 first.
     * Returns null when the list is null or the index is out of range.
     */
    public BrandAdapterInterface getItem(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }


    public interface OnItemClickListener {
        public void onItemClick(int position, BrandAdapterInterface brand);
    }

    private OnItemClickListener mItemClickListener;

    /**
     * Does not refresh any rows; setSelected reads the id the next time a brand row binds.
     */
    public void setSelectedBrandId(String brandId) {
        this.mBrandId = brandId;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class VH extends RecyclerView.ViewHolder {


        private TextView zimu;
        private View brandLayout;

        private ImageView icon;
        private TextView name;


        /**
         * The inflated item holds both the section text and the brand block; bindData chooses
         * which one is visible.
         */
        public VH(View view) {
            super(view);

            zimu = (TextView) view.findViewById(R.id.zimu_tv);
            brandLayout = view.findViewById(R.id.brand_layout);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }

        /**
         * Header holder: all view fields stay null.
         */
        public VH(View itemView, int type) {
            super(itemView);
        }

        public void bindData(final BrandAdapterInterface brand, final int position) {
            if (brand == null) {
                return;
            }
            // Brand row: the brand block is shown, and the highlight is set from the model flag
            // and the selected id.
            if (TextUtils.isEmpty(brand.getZiMu())) {
                zimu.setVisibility(View.GONE);
                brandLayout.setVisibility(View.VISIBLE);

                name.setText(brand.getText());
                GlideUtils.loadImage(mContext, brand.getBrandPicUrl(), icon, GlideUtils.GlideEnum.CarLogo);
                setSelected(brand, mBrandId);
            } else {
                // Section row: only the letter text is visible, and setSelected is not applied, so
                // no highlight color is set here.
                zimu.setVisibility(View.VISIBLE);
                brandLayout.setVisibility(View.GONE);
                zimu.setText(brand.getZiMu());
                name.setText(brand.getText());

                GlideUtils.loadImage(mContext, brand.getBrandPicUrl(), icon, GlideUtils.GlideEnum.CarLogo);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Reads getZiMu when the tap happens; only brand rows react.
                    if (TextUtils.isEmpty(brand.getZiMu())) {
                        // Sets the model flag but does not redraw the row, so the highlight
                        // appears on the next bind; earlier selections are not cleared here.
                        brand.setSelected(true);
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, brand);
                        }
                        EventBus.getDefault().post(brand);
                    }
                }
            });
        }

        private void setSelected(BrandAdapterInterface brand, String brandId) {
            // The pressed state follows only the model flag, while the text color also counts a
            // match with mBrandId, so a matching brand is colored even when it is not flagged.
            itemView.setPressed(brand.isSelected());
            if (brand.isSelected() || brand.getBrandValue().equals(brandId)) {
                name.setTextColor(mRes.getColor(R.color.color_4C6CBB));
            } else {
                name.setTextColor(mRes.getColor(R.color.color_33));
            }
        }
    }
}
