/*
 * Lists SinglePickBean choices as single-line rows and turns a tap into a SelectBrandEvent. For
 * each bound row, bindData builds a new CarTypeShow marked isTruck. It fills the brand and line
 * context from setArgs and takes modelid and text from the bean's value and text. A tap writes
 * brand, line and model into the JumpCarBean's data when one was given, then posts the event with
 * the adapter's flag and FilterCtrlStack.WHAT_CLEAR.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.dortefen.guchejia.model.SinglePickBean;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class FilterTruckTypeAdapter<T, K extends RecyclerView.Adapter> extends RecyclerView.Adapter<FilterTruckTypeAdapter<T, K>.VH> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports 0.
     */
    private       List<SinglePickBean> mData;

    private String mBrand;
    private String mBrandId;
    private String mCarLine;
    private String mCarLineId;
    private int    mResId;
    private String mPicUrl;
    private String mCarLineIcon;
    private int     flag;
    private JumpCarBean mJumpCarBean;

    public FilterTruckTypeAdapter( Context context, int flag, JumpCarBean jumpCarBean) {
        this.mJumpCarBean = jumpCarBean;
        mContext = context;
        this.flag =flag;
    }

    /**
     * Replaces the list without notifying the adapter.
     */
    public void setData(List<SinglePickBean> data) {
        mData = data;
    }

    public List<SinglePickBean> getData() {
        return mData;
    }


    @Override
    public FilterTruckTypeAdapter<T, K>.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.car_filter_truck_type_item, parent, false);

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(FilterTruckTypeAdapter<T, K>.VH holder, int position) {
        holder.bindData(position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }


    /**
     * Only rows bound after this call use the new values; rows already bound keep the CarTypeShow
     * they built earlier until they rebind.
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


    public class VH extends RecyclerView.ViewHolder {

        private final TextView desc;

        public VH(View itemView) {
            super(itemView);

            desc = (TextView) itemView.findViewById(R.id.desc);
        }

        public void bindData(final int position, final SinglePickBean dataBean) {
            // A new CarTypeShow is built on every bind and is not kept in mData, so the selection
            // state shown here comes only from the SinglePickBean.
            final CarTypeShow carType = new CarTypeShow();
            carType.isTruck = true;
            desc.setText(dataBean.getText());
            // The highlight follows the bean's own flag; a tap does not change it in this adapter.
            if (dataBean.isSelected()) {
                desc.setTextColor(desc.getResources().getColor(R.color.color_4C6CBB));
            } else {
                desc.setTextColor(desc.getResources().getColor(R.color.color_33));
            }

            carType.brand = mBrand;
            carType.carline = mCarLine;
            carType.carlineIcon = mCarLineIcon;
            carType.picUrl = mPicUrl;
            carType.brandId = mBrandId;
            carType.carlineId = mCarLineId;
            carType.resId = mResId;
            carType.modelid = dataBean.getValue();
            carType.text = dataBean.getText();

            itemView.setPressed(dataBean.isSelected());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    if(mJumpCarBean !=null){
                        // The model option uses the bean's text and value, copied into
                        // carType.text and modelid above.
                        DataCarOption  option = new DataCarOption(new OptionBean(carType.brand,carType.brandId),new OptionBean(carType.carline,carType.carlineId),new OptionBean(carType.text,carType.modelid));
                        mJumpCarBean.getData().setOption(option);
                    }
                    // This adapter has no item listener, so the event is the only output of a tap.
                    EventBusUtils.post(new SelectBrandEvent(flag, FilterCtrlStack.WHAT_CLEAR, carType,mJumpCarBean));
                }
            });
        }
    }
}
