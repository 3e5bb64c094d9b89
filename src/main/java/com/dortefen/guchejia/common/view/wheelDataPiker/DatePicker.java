/*
 * Builds a year and month picker from fields set beforehand. init computes the years from
 * startDate and yearLimit, fills the year wheel, and then derives the months from the year now
 * selected. years and months hold the numbers behind the wheels' texts, so a wheel index maps to
 * them by position. When the year wheel changes, the month list and wheel are rebuilt, keeping the
 * month index where it still fits. Every change reports the selected first-of-month Date to
 * onChangeListener.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker;

import android.content.Context;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.wheelDataPiker.bean.DateType;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A year and month picker (TYPE_YM). The years are the yearLimit years that end with the year of
 * the start date, newest first when yearInvertible; with endOfCurrentDay no month after the
 * current one can be picked. Call the setters, then init.
 */
public class DatePicker extends BaseWheelPick {

    private final DateType type;
    private Date startDate = new Date();
    private int yearLimit = 5;
    private OnChangeListener onChangeListener;
    private boolean endOfCurrentDay;
    private boolean needBefore;
    private boolean yearInvertible;

    private WheelView yearView;
    private WheelView monthView;
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();

    public DatePicker(Context context, DateType type) {
        super(context);
        this.type = type;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setYearLimt(int yearLimit) {
        // At least one year is always offered.
        this.yearLimit = Math.max(1, yearLimit);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setEndOfCurrentDay(boolean endOfCurrentDay) {
        this.endOfCurrentDay = endOfCurrentDay;
    }

    /**
     * Whether years before the yearLimit years may be picked as well; this picker keeps to them.
     */
    public void setNeedBefore(boolean needBefore) {
        this.needBefore = needBefore;
    }

    public void setYearInvertible(boolean yearInvertible) {
        this.yearInvertible = yearInvertible;
    }

    public void init() {
        yearView = (WheelView) findViewById(R.id.year_wheel);
        monthView = (WheelView) findViewById(R.id.month_wheel);
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        int startYear = start.get(Calendar.YEAR);
        years.clear();
        // With yearLimit 3 and start year Y, the list is Y-2, Y-1, Y, or Y, Y-1, Y-2 when
        // yearInvertible.
        for (int i = 0; i < yearLimit; i++) {
            years.add(yearInvertible ? startYear - i : startYear - yearLimit + 1 + i);
        }
        setData(years.toArray());
        setWheelListener(yearView, yearTexts(), false);
        // Must follow the year wheel's setup, because fillMonths reads the year wheel's current
        // item.
        fillMonths();
        setWheelListener(monthView, monthTexts(), false);
    }

    @Override
    protected void setData(Object[] data) {
    }

    private Object[] yearTexts() {
        String[] texts = new String[years.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = years.get(i) + "年";
        }
        return texts;
    }

    private Object[] monthTexts() {
        String[] texts = new String[months.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = months.get(i) + "月";
        }
        return texts;
    }

    /** The months of the selected year: all twelve, or up to this month for this year. */
    private void fillMonths() {
        months.clear();
        int last = 12;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1; in the fifth month of the current year the
        // wheel offers months 1 to 5.
        if (endOfCurrentDay && selectedYear() == now.get(Calendar.YEAR)) {
            last = now.get(Calendar.MONTH) + 1;
        }
        for (int m = 1; m <= last; m++) {
            months.add(m);
        }
    }

    private int selectedYear() {
        // years is empty only before init, so yearView is read only once it has been found.
        return years.isEmpty() ? Calendar.getInstance().get(Calendar.YEAR) : years.get(yearView.getCurrentItem());
    }

    public Date getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result is midnight on the first day of the chosen
        // month.
        calendar.clear();
        // The index is clamped in case the wheel still points past a shortened month list; an
        // empty list gives January.
        int month = months.isEmpty() ? 1 : months.get(Math.min(monthView.getCurrentItem(), months.size() - 1));
        calendar.set(selectedYear(), month - 1, 1);
        return calendar.getTime();
    }

    public void setCurrentDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A date whose year is outside the list changes nothing; a month no longer offered leaves
        // the month wheel where it was.
        int yearIndex = years.indexOf(calendar.get(Calendar.YEAR));
        if (yearIndex < 0) {
            return;
        }
        yearView.setCurrentItem(yearIndex);
        int monthIndex = months.indexOf(calendar.get(Calendar.MONTH) + 1);
        if (monthIndex >= 0) {
            monthView.setCurrentItem(monthIndex);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearView) {
            // Read before the refill so that the same month position can be restored.
            int monthIndex = monthView.getCurrentItem();
            fillMonths();
            monthView.setItems((String[]) monthTexts());
            // If December was selected and the current year, now in its fifth month, is picked,
            // index 11 is clamped to 4, showing May.
            monthView.setCurrentItem(Math.min(monthIndex, months.size() - 1));
        }
        if (onChangeListener != null) {
            // Reported after the rebuild, so the Date uses the new month list.
            onChangeListener.onChanged(getSelectDate());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.wheel_picker_ym;
    }
}
