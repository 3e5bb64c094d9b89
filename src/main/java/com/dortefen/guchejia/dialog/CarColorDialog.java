/*
 * Shows a bottom-anchored, full-width dialog with a three-column grid of car colors and reports
 * the chosen one over EventBus. The caller passes the color list to setDateList, which builds the
 * adapter. Only an adapter that exists when onCreate runs is attached to the grid, so the list
 * must be set before the dialog is first shown. A grid tap records the position and sets a flag.
 * Confirm posts a CarColorEvent for that entry only after such a tap. Cancel clears the flag and
 * dismisses.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.CarColorAdapter;
import com.dortefen.guchejia.common.view.wheelDataPiker.OnChangeListener;
import com.dortefen.guchejia.model.CarColorEvent;
import com.dortefen.guchejia.model.JingzhunFilterBean;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 车色Dialog
 */

public class CarColorDialog extends Dialog implements View.OnClickListener, OnChangeListener {

    private TextView sure, cancel;
    /**
     * Index into colorBeans of the last tapped grid cell; it starts at 0 and only counts while
     * hasOnClick is true.
     */
    private int mPosition;

    private CarColorAdapter colorAdapter;

    private ArrayList<JingzhunFilterBean.ColorBean> colorBeans;

    private Context mContext;

    private RecyclerView mRecycleView;

    private String mColorDate;
    /**
     * Set by a grid tap and cleared by cancel; confirm does nothing until it is true.
     */
    private Boolean hasOnClick = false;

    public CarColorDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_car_color);
        initView();
        initParas();
    }

    private void initView() {
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        mRecycleView = findViewById(R.id.rv_color);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        sure.setTextColor(sure.getResources().getColor(R.color.color_4C6CBB));

        mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        // Null when setDateList was not called before onCreate, or was given a null or empty list;
        // the grid then stays empty.
        if (colorAdapter != null) {
            mRecycleView.setAdapter(colorAdapter);
            colorAdapter.setOnItemClickListener(new CarColorAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CarColorAdapter.ViewHolder holder, int position) {
                    mPosition = position;
                    hasOnClick = true;
                }
            });
        }
    }

    private void initParas() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.sure:
                // With no tap since the last cancel, confirm posts nothing and leaves the dialog
                // open.
                if (mPosition != -1 && hasOnClick) {
                    EventBus.getDefault().post(new CarColorEvent(colorBeans.get(mPosition)));
                    dismiss();
                }
                break;
            case R.id.cancel:
                hasOnClick = false;
                if (colorAdapter != null) {
                    colorAdapter.notifyDataSetChanged();
                    // Drops only this dialog's reference; the RecyclerView keeps the adapter it
                    // was given in initView.
                    colorAdapter = null;
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(Date date) {
    }

    public interface OnCancelListener {
        void onItemClick();
    }

    private OnCancelListener mOnCancelListener;

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setDateList(ArrayList<JingzhunFilterBean.ColorBean> dateList) {
        colorBeans = dateList;
        // A null or empty list keeps any earlier adapter. The list itself is stored either way and
        // read by index on confirm.
        if (colorBeans != null && colorBeans.size() > 0) {
            colorAdapter = new CarColorAdapter(mContext, colorBeans);

        }
    }

}
