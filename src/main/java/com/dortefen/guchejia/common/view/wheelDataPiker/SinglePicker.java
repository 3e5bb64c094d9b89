/*
 * Single-column wheel picker over a string array. init finds the WheelView in the layout, wires it
 * to the array through setWheelListener and starts at row 0. Callers then read or set the selected
 * row by index or by key, and onDraw frames the middle row with two divider lines. init must run
 * before any getter, setter or draw, since each of them uses wheel_view or datas.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.view.wheelDataPiker.view.WheelView;
import com.dortefen.guchejia.utils.DisplayUtil;

public class SinglePicker extends BaseWheelPick {
    private WheelView wheel_view;
    private String[] datas;

    public SinglePicker(Context context) {
        super(context);
        // Without this the view skips onDraw, and the divider lines would never appear.
        setWillNotDraw(false);
    }

    public void init(String[] stringArray) {
        wheel_view = (WheelView) findViewById(R.id.wheel_view);

        this.datas = stringArray;

        setWheelListener(wheel_view, datas, false);
        wheel_view.setCurrentItem(0);

    }


    @Override
    public void onScrollingStarted(WheelView wheel) {

    }


    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    @Override
    protected void setData(Object[] stringArray) {

    }

    public String getSelectItem() {
        return datas[wheel_view.getCurrentItem()];

    }

    public int getCurrentItem() {
        return wheel_view.getCurrentItem();
    }

    public void setSelectItem(String selectItem) {
        Log.e("SinglePicker",findIndextByValue(selectItem)+"");
        int index = findIndextByValue(selectItem);
        wheel_view.setCurrentItem(index);
    }

    @Override
    protected int getLayout() {
        return R.layout.single_wheel_picker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(splitHeight);
        paintLine.setColor(split);
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        int height = getItemHeight();
        int padding_30 = DisplayUtil.dip2px(ctx, 30);
        int padding = DisplayUtil.dip2px(ctx, 4);
        canvas.drawLine(padding_30, (wheel_view.getVisibleItems() / 2) * height - padding, getWidth() - DisplayUtil.dip2px(ctx, 30), (wheel_view.getVisibleItems() / 2) * height - padding, paintLine);
        canvas.drawLine(padding_30, (wheel_view.getVisibleItems() / 2 + 1) * height + padding, getWidth() - DisplayUtil.dip2px(ctx, 30), (wheel_view.getVisibleItems() / 2 + 1) * height + padding, paintLine);
    }

    protected int getItemHeight() {
        return wheel_view.getItemHeight();
    }

    /**
     * Compares only the part before the first '#'. With value "10", entry "10#A" matches, but "10"
     * and "10#" never do, because split drops the trailing empty string and leaves a single part.
     * Returns -1 for null, empty or unmatched values.
     */
    public int findIndextByValue(String currentValue) {
        String[] currentItem;
        if (TextUtils.isEmpty(currentValue)) {
            //没有当前值
            return -1;
        }
        for (int i = 0; i < datas.length; i++) {
            currentItem = datas[i].split("#");
            if (currentItem.length > 1 && currentValue.equals(currentItem[0])) {
                return i;
            }
        }
        return -1;
    }
}
