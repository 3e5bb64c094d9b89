/*
 * Lays out children left to right with dividerWidth gaps and wraps to a new row whenever the
 * running width would pass this view's width. onMeasure and onLayout walk the children with the
 * same arithmetic, so their row breaks match. In single-line mode, overflowing children add no
 * height and are not positioned. setAdapter hands this view to an adapter.
 */
package com.dortefen.guchejia.cardetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.guchejia.cardetail.adapter.AutoSwitchLineAdapter;

public class AutoSwitchLineView extends ViewGroup {
    private int dividerHeight = 0;
    private int dividerWidth = 0;
    private AutoSwitchLineAdapter mySwitchLineAdapter;
    private boolean mIsSingleLine = false;

    public AutoSwitchLineView(Context context) {
        super(context);
    }

    public AutoSwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwitchLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSingleLine(boolean isSingleLine){
        mIsSingleLine = isSingleLine;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: width 300, divider 10, three children 120 wide: running widths are 120 and 250,
        // then 380 wraps, so the third child starts a new row at x 0 and tempWidth resets to 120.
        int tempWidth = 0, tempHeight = 0;
        for (int a = 0, count = getChildCount(); a < count; ++a) {
            View dy_View = getChildAt(a);
            // 解析使用与该点的控件所希望遵守的宽度和高度的信息
            int dy_ViewWidth = dy_View.getMeasuredWidth();
            int dy_ViewHeight = dy_View.getMeasuredHeight();
            //未超过限制宽度，累加宽度以及计算高度
            if(tempWidth == 0) {
                tempWidth += dy_ViewWidth;
            }else {
                tempWidth += dy_ViewWidth + getDividerWidth();
            }
            // A row's height comes from the child that starts it, the first child or a wrapped
            // one; taller children later in the row are not counted.
            if(a == 0 && tempWidth <= getMeasuredWidth()){
                tempHeight += dy_ViewHeight;
            }
            //超过限制宽度，换行
            if(tempWidth > getMeasuredWidth()){
                // In single-line mode tempWidth keeps growing after the first overflow, so that
                // child and every later one are skipped and never laid out.
                if(!mIsSingleLine){
                    tempHeight += getDividerHeight() + dy_ViewHeight;
                    // The wrapped child starts at x 0; tempHeight already includes the new row, so
                    // the child fills the band just added.
                    int left = dy_ViewWidth - dy_ViewWidth;
                    dy_View.layout(left, tempHeight - dy_ViewHeight, left + dy_ViewWidth, tempHeight);
                    tempWidth = dy_ViewWidth;
                }
            }else{
                dy_View.layout(tempWidth - dy_ViewWidth, tempHeight - dy_ViewHeight, tempWidth, tempHeight);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempWidth = 0, tempHeight = 0;
        for (int a = 0, count = getChildCount(); a < count; ++a) {
            View dy_View = getChildAt(a);

            // A parent spec of 0 is UNSPECIFIED with size 0, so wrap_content children measure to
            // their own wanted size, unlimited by this view's width.
            measureChild(dy_View, 0, 0);

            // 解析使用与该点的控件所希望遵守的宽度和高度的信息
            int dy_ViewWidth = dy_View.getMeasuredWidth();
            int dy_ViewHeight = dy_View.getMeasuredHeight();
            //未超过限制宽度，累加宽度以及计算高度
            if(tempWidth == 0) {
                tempWidth += dy_ViewWidth;
            }else {
                tempWidth += dy_ViewWidth + getDividerWidth();
            }
            // The row limit is the width this view is being measured to, as set below.
            if(a == 0 && tempWidth <= MeasureSpec.getSize(widthMeasureSpec)){
                tempHeight += dy_ViewHeight;
            }
            //超过限制宽度，换行
            if(tempWidth > MeasureSpec.getSize(widthMeasureSpec)){
                // The height added here must match onLayout, or wrapped rows would be clipped or
                // leave gaps.
                if(!mIsSingleLine){
                    tempHeight += getDividerHeight() + dy_ViewHeight;
                    tempWidth = dy_ViewWidth;
                }
            }
        }

        // 设置通过它的父控件所需要的高度和宽度的ViewGroup的本身
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tempHeight);
    }

    final int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    final int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    /**
     * myAdapter must not be null.
     */
    public void setAdapter(AutoSwitchLineAdapter myAdapter) {
        this.mySwitchLineAdapter = myAdapter;
        mySwitchLineAdapter.notifySwitchLineView(this);
    }
}
