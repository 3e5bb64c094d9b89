/*
 * Lists CarTypeShow entries as either year header rows or clickable model rows, chosen for each
 * entry by whether year is empty. setArgs stores brand and car line details, and bindData copies
 * them onto every model row it binds, so a tapped entry carries the full brand, line and picture
 * context. A tap first writes the brand, line and model choice into the JumpCarBean's data when
 * one was supplied. It then posts a SelectBrandEvent with the adapter's flag and
 * FilterCtrlStack.WHAT_CLEAR, and finally calls the optional listener.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.controllers.filterctrl.FilterCtrlStack;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.kt.hybrid.bean.DataCarOption;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.kt.hybrid.bean.OptionBean;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class FilterCarTypeAdapter<T, K extends RecyclerView.Adapter> extends RecyclerView.Adapter<FilterCarTypeAdapter<T, K>.VH> {

    private final Context mContext;
    private       List<CarTypeShow> mData;

    private String mBrand;
    private String mBrandId;
    private String mCarLine;
    private String mCarLineId;
    /**
     * Copied unchanged onto each model row as resId.
     */
    private int    mResId;
    private String mPicUrl;
    private String mCarLineIcon;
    /**
     * Passed as the first argument of every SelectBrandEvent; it stays 0 when the one-argument
     * constructor is used.
     */
    private int     flag;
    /**
     * Optional; when it is null, a tap only posts the event and calls the listener.
     */
    private JumpCarBean mJumpCarBean;

    public FilterCarTypeAdapter(Context context) {
        mContext = context;
        init();
    }

    public FilterCarTypeAdapter(Context context, int flag) {
        mContext = context;
        this.flag =flag;
        init();
    }
    public FilterCarTypeAdapter(Context context, int flag, JumpCarBean jumpCarBean) {
        this.mJumpCarBean = jumpCarBean;
        mContext = context;
        this.flag =flag;
        init();
    }

    private void init() {

    }

    /**
     * Replaces the list without notifying the adapter.
     */
    public void setData(List<CarTypeShow> data) {
        mData = data;
    }

    public List<CarTypeShow> getData() {
        return mData;
    }


    @Override
    public FilterCarTypeAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_filter_car_type_item, parent, false);

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(FilterCarTypeAdapter<T, K>.VH holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, CarTypeShow carType);
    }

    private OnItemClickListener mItemClickListener;

    /**
     * Only rows bound after this call receive the new values; rows bound earlier keep the copies
     * they already hold until they rebind.
     */
    public void setArgs(String brand, String picUrl, String carLine, String brandId, String carLineId, int resId, String carLineIcon) {

        mBrand = brand;
        mPicUrl = picUrl;
        mCarLine = carLine;
        mBrandId = brandId;
        mCarLineId = carLineId;
        mCarLineIcon = carLineIcon;
        mResId = resId;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public class VH extends RecyclerView.ViewHolder {

        private final TextView year;
        private final View     content_layout;
        private final TextView desc;
        private final TextView price;

        public VH(View itemView) {
            super(itemView);

            year = (TextView) itemView.findViewById(R.id.year);
            content_layout = itemView.findViewById(R.id.content_layout);
            desc = (TextView) itemView.findViewById(R.id.desc);
            price = (TextView) itemView.findViewById(R.id.price);
        }

        public void bindData(final int position, final CarTypeShow carType) {

            // An empty year means a model row; a non-empty year means a header row that shows only
            // the year.
            if (TextUtils.isEmpty(carType.year)) {
                year.setVisibility(View.GONE);
                content_layout.setVisibility(View.VISIBLE);
                desc.setText(carType.shortText);
                price.setText(carType.priceText);
                // The color follows the model flag, which this adapter never changes itself.
                if (carType.isSelected) {
                    desc.setTextColor(desc.getResources().getColor(R.color.color_4C6CBB));
                    price.setTextColor(desc.getResources().getColor(R.color.color_4C6CBB));
                } else {
                    desc.setTextColor(desc.getResources().getColor(R.color.color_33));
                    price.setTextColor(desc.getResources().getColor(R.color.color_33));
                }

                // Writing the shared context onto the model here means the same object carries it
                // to the event and the listener.
                carType.brand = mBrand;
                carType.carline = mCarLine;
                carType.carlineIcon = mCarLineIcon;
                carType.picUrl = mPicUrl;
                carType.brandId = mBrandId;
                carType.carlineId = mCarLineId;
                carType.resId = mResId;
                WuBaLog.i("@@@ selected: " + carType.isSelected);
                itemView.setPressed(carType.isSelected);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if(mJumpCarBean !=null){
                            // Options go in the order brand, line, then model, each as text plus
                            // id; the model id comes from the entry itself.
                            DataCarOption  option = new DataCarOption(new OptionBean(carType.brand,carType.brandId),new OptionBean(carType.carline,carType.carlineId),new OptionBean(carType.shortText,carType.modelid));
                            mJumpCarBean.getData().setOption(option);
                        }
                        // The event is posted before the listener runs, so subscribers see the
                        // selection first.
                        EventBusUtils.post(new SelectBrandEvent(flag, FilterCtrlStack.WHAT_CLEAR, carType,mJumpCarBean));
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, carType);
                        }
                    }
                });

            } else {
                year.setVisibility(View.VISIBLE);
                content_layout.setVisibility(View.GONE);
                year.setText(carType.year);
                // Holders are recycled, so a year row may reuse one that showed a clickable model
                // row; clearing the listener and the pressed state removes that leftover behavior.
                itemView.setOnClickListener(null);
                itemView.setPressed(false);
            }


        }
    }
}
