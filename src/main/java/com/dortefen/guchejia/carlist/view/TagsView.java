/*
 * Shows a single row of outlined, rounded tags aligned to the right edge and cut short with a
 * "..." tag when they do not fit. setTags parses a JSON array of objects whose "color" value is
 * used for both text and border. On every draw, onDraw re-measures each tag and fills mShowTags
 * left to right until the measured width runs out. It then draws them starting from the leftover
 * space at the left.
 */
package com.dortefen.guchejia.carlist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.guchejia.carlist.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TagsView extends View {

    private static final int TEXT_SIZE_SP = 11;
    private static final float STROKE_WIDTH_PX = 2.0f;

    private static final float TEXT_PADDING_DP = 0.67f;
    private static final float DRIVER_WIDTH_DP = 3.3f;

    /**
     * mPaint draws the borders as strokes, and mPaintText fills the text.
     */
    private Paint mPaint = new Paint();
    private Paint mPaintText;

    public int mWidth;
    public int mHeight;

    private List<Tag>      mTags;
    private List<Tag>      mShowTags;

    private RectF boderRf;

    private int textPadding,paddingBottom,paddingTop,borderRadius,driverWidth;
    private int textSize;

    public TagsView(Context context) {
        this(context,null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH_PX);

        textSize = DisplayUtil.sp2px(context, TEXT_SIZE_SP);
        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(textSize);
        mPaintText.setStyle(Paint.Style.FILL);

        mTags = new ArrayList<>();
        mShowTags = new ArrayList<>();

        boderRf = new RectF();

        textPadding = DisplayUtil.dip2px(context, TEXT_PADDING_DP);

        paddingTop = paddingBottom = textPadding;
        borderRadius = textPadding;
        driverWidth = DisplayUtil.dip2px(context, DRIVER_WIDTH_DP);
    }

    public void setTags(String tags){
        ArrayList<Tag> tagArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(tags);
            // optString gives "" for a missing key. A JSON error stops parsing, but tags already
            // read are still shown.
            for (int i=0;i<jsonArray.length();i++){
                String text  = jsonArray.getJSONObject(i).optString("text");
                String color = jsonArray.getJSONObject(i).optString("color");
                tagArrayList.add(new Tag(text,color,color));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTags(tagArrayList);
    }

    public void setTags(ArrayList<Tag> tags){
        // The list is kept by reference. mShowTags is rebuilt from it on the next draw.
        mTags = tags;
        mShowTags.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onDraw, which lays tags out against this width and height.
        mWidth  = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mTags == null) return;

        // 每次绘制都重新计算要显示的标签
        mShowTags.clear();

        int usedWidth = 0;
        int showWidth;

        // Space reserved for the "..." tag plus one gap.
        float teminalW = mPaintText.measureText("...") + driverWidth;
        //计算显示哪些标签
        for (int i = 0 ; i < mTags.size(); i++) {
            Tag tag = mTags.get(i);
            float tagTextWidth = mPaintText.measureText(tag.text);
            // Each tag's width includes a trailing gap of driverWidth; the drawn border leaves
            // that gap out.
            tag.tagWidth = tagTextWidth + textPadding * 2 + driverWidth;
            // Space left before this tag is added.
            showWidth = mWidth - usedWidth;
            usedWidth += tag.tagWidth;

            if (usedWidth <= mWidth) {
                mShowTags.add(tag);
            } else {
                // The tag does not fit, so it is taken back out. If the space it left is too small
                // for "...", the previous tag is dropped too. Example: width 200 with tags 80, 80,
                // 60 leaves 40; with a "..." width of 30 both stay (total 190), with 45 the second
                // goes (total 125).
                usedWidth -= tag.tagWidth;
                if (showWidth < teminalW && !mShowTags.isEmpty()) {
                    usedWidth = (int) (usedWidth - mShowTags.get(mShowTags.size() - 1).tagWidth);
                    mShowTags.remove(mShowTags.size() - 1);
                }

                // The terminal tag has a fixed text colour and a fully transparent border.
                Tag terminalTag = new Tag("...","#9FA2A9","#00000000");
                terminalTag.type = 0;
                terminalTag.tagWidth = teminalW;
                usedWidth += teminalW;
                mShowTags.add(terminalTag);

                break;
            }
        }

        // Right alignment: drawing starts after the unused width.
        int curX = mWidth - usedWidth;
        int color;
        String colorStr;

        //绘制标签
        for (int i = 0; i < mShowTags.size(); i++) {
            colorStr = mShowTags.get(i).bolderColor;
            color = Color.parseColor(colorStr);
            mPaint.setColor(color);

            if(i!=0){
                // Advances by the previous tag's full width, gap included.
                curX += mShowTags.get(i - 1).tagWidth;
            }
            boderRf.left  = curX;
            boderRf.top   = paddingTop;
            boderRf.right = curX + mShowTags.get(i).tagWidth - driverWidth;
            boderRf.bottom= mHeight - paddingBottom;
            canvas.drawRoundRect(boderRf, borderRadius, borderRadius, mPaint);

            colorStr = mShowTags.get(i).textColor;
            color = Color.parseColor(colorStr);
            mPaintText.setColor(color);

            canvas.drawText(mShowTags.get(i).text,curX + textPadding, (mHeight + textSize) / 2 - 4, mPaintText);
        }
    }

    /**
     * A display tag. type is 1 for regular tags and 0 for the "..." tag. tagWidth is filled in by
     * onDraw.
     */
    public static class Tag{
        public String text;
        public String textColor;
        public String bolderColor;
        public int type;
        public float tagWidth;

        public Tag(String text,String textColor,String bolderColor) {
            this.text              = text;
            this.textColor         = textColor;
            this.bolderColor       = bolderColor;
            this.type              = 1;
        }
    }
}
