/*
 * Shows a bottom-anchored, full-width year-month wheel and, on confirm, posts the selected month
 * over EventBus as a display string and a compact value string. setDateList builds the DatePicker
 * and puts it in the wheel container, either at once or later from initView. setDefSelectedDate
 * only moves the wheel once the picker exists, so it must follow setDateList.
 */
package com.dortefen.guchejia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import car.wuba.saas.tools.StringUtils;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.wheelDataPiker.DatePicker;
import com.dortefen.guchejia.common.view.wheelDataPiker.OnChangeListener;
import com.dortefen.guchejia.common.view.wheelDataPiker.bean.DateType;
import com.dortefen.guchejia.model.RegTimeBean;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.utils.DisplayUtil;
import com.dortefen.guchejia.utils.ToastUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 时间选择Dialog
 */

public class CarTimePickDialog extends Dialog implements View.OnClickListener, OnChangeListener {

    private TextView sure, cancel;
    private DatePicker mDatePicker;
    /**
     * Display form: March 2018 becomes "2018-03". The next field gives "201803" for the same date
     * and also parses preset dates.
     */
    private SimpleDateFormat dateFormatShow = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat dateFormatValue = new SimpleDateFormat("yyyyMM");

    private FrameLayout wheelLayout;

    public CarTimePickDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pick_car_time);
        initView();
        initParas();

    }

    /**
     * Every setting is applied before init(). No change listener is attached, so the selection is
     * read only on confirm.
     */
    private DatePicker getDatePicker(Date date, int yearLimit) {
        DatePicker datePicker = new DatePicker(getContext(), DateType.TYPE_YM);
        datePicker.setStartDate(date);
        datePicker.setYearLimt(yearLimit);
        datePicker.setOnChangeListener(null);
        datePicker.setEndOfCurrentDay(true);
        datePicker.setNeedBefore(false);
        datePicker.setYearInvertible(true);
        datePicker.init();
        return datePicker;
    }

    private void initView() {
        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);
        wheelLayout = findViewById(R.id.wheelLayout);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Present only if setDateList ran before onCreate with a non-empty list.
        if (mDatePicker != null) {
            wheelLayout.addView(mDatePicker);
        }
        sure.setTextColor(sure.getResources().getColor(R.color.color_4C6CBB));
    }


    private void initParas() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
    }

    private List<RegTimeBean> timeBeans;

    public void setDateList(final List<RegTimeBean> dateList) {
        timeBeans = dateList;
        if (timeBeans != null && timeBeans.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            // The first entry's value must parse as a whole year, or parseInt throws. Under the
            // lenient Calendar, day 0 rolls back to the previous month's last day: "2010" gives
            // set(2011, 0, 0), which is 31 December 2010 at the current time of day. The entry
            // count becomes the year limit.
            calendar.set(Integer.parseInt(timeBeans.get(0).getValue()) + 1, 0, 0);
            mDatePicker = getDatePicker(calendar.getTime(), dateList.size());
        }
        // Null until onCreate; after that the old picker is swapped for the new one. With a null
        // or empty list, the previous picker, if any, is added back.
        if (wheelLayout != null) {
            wheelLayout.removeAllViews();
            if (mDatePicker != null) {

                wheelLayout.addView(mDatePicker);
            }
        }

    }


    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.sure:
                if (mDatePicker != null
                        && !TextUtils.isEmpty(dateFormatShow.format(mDatePicker.getSelectDate()))
                        && !TextUtils.isEmpty(dateFormatValue.format(mDatePicker.getSelectDate()))) {
                    EventBus.getDefault().post(new RegisterDateEvent(dateFormatShow.format(mDatePicker.getSelectDate()), dateFormatValue.format(mDatePicker.getSelectDate())));
                } else {
                    // Reached when no picker was built; the dialog still dismisses below.
                    ToastUtils.showToast(getContext(), "当前网络不佳，请稍后再试");
                }
                break;
            case R.id.cancel:
                break;
            default:
                // Only this path skips the dismiss at the end.
                return;
        }
        dismiss();
    }

    @Override
    public void onChanged(Date date) {
    }

    private String defSelectedDate;

    public void setDefSelectedDate(String defSelectedDate) {
        // An empty string keeps the previous stored value and leaves the wheel untouched.
        if (StringUtils.isEmpty(defSelectedDate)) {
            return;
        }
        this.defSelectedDate = defSelectedDate;
        Log.e(">>>>setDefSelectedDate", defSelectedDate);

        try {
            if (!StringUtils.isEmpty(defSelectedDate)) {
                Date selectDate = dateFormatValue.parse(defSelectedDate);
                // Before setDateList there is no picker, so the preset is kept in the field and
                // never reaches the wheel.
                if (mDatePicker == null) {
                    return;
                }

                mDatePicker.setCurrentDate(selectDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
