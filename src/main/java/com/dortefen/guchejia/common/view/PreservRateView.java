/*
 * Draws a value-retention line chart from an appraisal response. setData picks the yearly or
 * three-month series and derives the Y labels through setYStrs; setShowType switches series on a
 * response that is already set, so setData must be called first because setShowType dereferences
 * mData. onDraw draws the grid, maps each price to a pixel Y between the top and bottom labels,
 * strokes the segments, fills a gradient under them, writes the axis labels and stores each
 * point's Y in mYValues. drawCoordinate then reads mYValues to draw a ring and a price at each
 * point, so it depends on onDraw having just refilled that list.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;
import com.dortefen.guchejia.utils.WuBaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估结果页折线图
 * 绘制保值率变化趋势
 *
 */
public class PreservRateView extends View{
	/**
	 * Values for mShowType: TYPE_MONTH selects the three-month series and TYPE_YEAR, the default,
	 * selects the yearly one.
	 */
	public static final int TYPE_YEAR =0;
	public static final int TYPE_MONTH =1;
	
    // appraise type
    private int mType;
	// response data
	private GAppraiseResultResponse mData;
	// duration
	private int mShowType = TYPE_YEAR; 
	// duration data
	private List<String> mBzlPriceKeyList;
	/**
	 * Price strings that run parallel to mBzlPriceKeyList; they are parsed for plotting and drawn
	 * as they are above each point.
	 */
	private List<String> mBzlPriceValueList;
	private int startPrice;
	
	private double mNewCarPrice;
	private String mNewCarPriceText;
	private int mRecommendYear;
	private String mRecommendYearText;
	private String mDesc;
	
	private final Paint paint = new Paint();
	/**
	 * Y-axis label values from top to bottom, one per price; when this is null, onDraw stops once
	 * the grid is drawn.
	 */
	private List<Float> mYStrs;
	private final Resources res;
	/**
	 * Pixel Y of each plotted point; onDraw refills it on every pass and drawCoordinate reads it
	 * by the same index.
	 */
	private List<Float> mYValues;

	public PreservRateView(Context context,AttributeSet attributeSet) {
		super(context,attributeSet);
		// Renders this view through a software layer, using the shared grid paint.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		res = getContext().getResources();
	}
	
	/**
	 * duration
	 * TYPE_YEAR = 0;
	 * TYPE_MONTH = 1;
	 * @param type
	 */
	public void setShowType(int type) {
		mShowType = type;

        // On missing chart data the old series stays in place, even though mShowType has already
        // changed.
        if(mData.getBzlData() == null) return;
        if(mData.getBzlData().getBzlDataByYear() == null) return;
        if(mData.getBzlData().getBzlDataByThreeMonth() == null) return;

		
		if (mShowType == TYPE_YEAR) {
			mBzlPriceKeyList  = mData.getBzlData()
					.getBzlDataByYear().getBzlPriceKeyList();
		} else {
			mBzlPriceKeyList  = mData.getBzlData()
					.getBzlDataByThreeMonth().getBzlPriceKeyList();
		}
		// Labels are recomputed because they come from the first and last values of the newly
		// selected series.
		setYStrs(mData.getBzlData());
		invalidate();
	}

	public int getShowType() {
		return mShowType;
	}
    
	/**
	 * response data
	 * @param gAppraiseResultResponse
	 */
	public void setData(GAppraiseResultResponse gAppraiseResultResponse){
		mData = gAppraiseResultResponse;
		// mType decides the line and fill color in onDraw: 1 gives one color and any other value
		// gives the other.
		mType = mData.getAppraiseType();
		
		GAppraiseResultResponse.BzlData bzlData = mData.getBzlData();
		if(bzlData == null) return;
		if(bzlData.getBzlDataByYear() == null) return;
		if(bzlData.getBzlDataByThreeMonth() == null) return;

		if (mShowType == TYPE_YEAR) {
			mBzlPriceKeyList  = bzlData.getBzlDataByYear()
					.getBzlPriceKeyList();
		} else {
			mBzlPriceKeyList  = bzlData.getBzlDataByThreeMonth()
					.getBzlPriceKeyList();
		}
		setYStrs(bzlData);
		
		mNewCarPrice = bzlData.getNewCarPrice();
		mNewCarPriceText = bzlData.getNewCarPriceText();
		mRecommendYear = bzlData.getRecommendYear();
		mRecommendYearText = bzlData.getRecommendYearText();
		// mYValues is only created here, so onDraw's clear and add calls rely on setData having
		// reached this line.
		if (mYValues == null) {
			mYValues = new ArrayList<Float>();
		}else{
			mYValues.clear();
		}
		invalidate();
	}

	/**
	 * Y axis label
	 * @param bzlData
	 */
	private void setYStrs(GAppraiseResultResponse.BzlData bzlData) {
		if (mShowType == TYPE_MONTH) {
			mBzlPriceValueList = bzlData.getBzlDataByThreeMonth()
					.getBzlPriceValueList();
		} else {
			mBzlPriceValueList = bzlData.getBzlDataByYear()
					.getBzlPriceValueList();
		}
		// With fewer than two values, mYStrs is set to null.
		if (mBzlPriceValueList != null && mBzlPriceValueList.size() >= 2) {
			if (mYStrs == null) {
				mYStrs = new ArrayList<Float>();
			}else{
				mYStrs.clear();
			}
			float firstPrice = Float.valueOf(mBzlPriceValueList.get(0));
			float lastPrice = Float.valueOf(mBzlPriceValueList
					.get(mBzlPriceValueList.size() - 1));
			// Pushes the lowest label 0.30 below the last value, rounded to two decimals. For
			// values 10.5, 8.2, 6.0 this gives 5.70 and a step of (10.5 - 5.70) / 2 = 2.4, so the
			// labels are 10.5, 8.1 and 5.7.
			lastPrice = (float) (Math.round((lastPrice - 0.30f) * 100.0) / 100.0);
			// Only the first and last values set the label range; the middle values never affect
			// the labels.
			float diff = (firstPrice - lastPrice)
					/ (mBzlPriceValueList.size() - 1);
			for (int i = 0; i < mBzlPriceValueList.size(); i++) {
				// The last label takes the adjusted lastPrice directly, so rounding of i * diff
				// cannot move the bottom label.
				if (i == mBzlPriceValueList.size() - 1)
					mYStrs.add(lastPrice);
				else {
					float sub =  (float) (Math.round((firstPrice - i * diff)*100.0)/100.0);
					mYStrs.add(sub);
				}
			}
		} else {
			mYStrs = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(res.getColor(R.color.color_ea));
		paint.setStrokeWidth(2);
		int startx = res.getDimensionPixelSize(R.dimen.dp_startx);
		int starty = res.getDimensionPixelSize(R.dimen.dp_starty);
		// Bottom axis Y: dp_height minus dp_space.
		int height = res.getDimensionPixelSize(R.dimen.dp_height)-res.getDimensionPixelSize(R.dimen.dp_space);

        float borderleftLineSize = res.getDimensionPixelSize(R.dimen.dp_4_5);
        // Right end of the grid, leaving the ring radius plus dp_7 clear of the view's right edge.
        int lineRightX = (int) (getMeasuredWidth() - borderleftLineSize - res.getDimensionPixelSize(R.dimen.dp_7));

        //绘制边框
		canvas.drawLine(startx, starty, startx, height, paint);
		canvas.drawLine(startx, height , lineRightX, height, paint);
		
		int lineHeight = height-starty;
		int lineWidth = lineRightX-startx;
		// Integer division: a 503 px plot gives 100 px rows. The width is also split into five
		// columns whatever the point count, so six points exactly span the grid.
		int everyHeight = lineHeight/5;
		int everyWidth = lineWidth/5;

		for (int i=0;i<5;i++) {
			canvas.drawLine(startx, starty+i*everyHeight, lineRightX, starty+i*everyHeight, paint);
		}
		
		//绘制底部渐变区域及折线
		Paint valuePaint = new Paint();
		int mColor = res.getColor(mType==1?R.color.color_D79E4B:R.color.color_7799DD);
		valuePaint.setColor(mColor);
		valuePaint.setStrokeWidth(10);
		valuePaint.setStyle(Paint.Style.FILL);
		float startX = res.getDimensionPixelSize(R.dimen.dp_startx);
		// The first segment starts at the top of the grid, where the first value is plotted.
		float startY = res.getDimensionPixelSize(R.dimen.dp_starty);
	
		int color = res.getColor(R.color.color_ff);
		Paint pathpaint = new Paint();
		pathpaint.setStrokeWidth(10);
		pathpaint.setStyle(Paint.Style.FILL);
		Path valuePath = new Path();
		valuePath.moveTo(res.getDimensionPixelSize(R.dimen.dp_startx), res.getDimensionPixelSize(R.dimen.dp_starty));
		
		//圆点内部的白色画笔
		Paint clearPaint = new Paint();
		clearPaint.setColor(Color.WHITE);
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
		int everyNum= getLength();
		// The Y mapping needs the label range, so without labels only the grid is drawn.
		if(mYStrs == null) return;
		
		// In both modes the first label ends up at the top and the last at the bottom. For
		// example, with labels 10.5, 8.1, 5.7, starty 20 and lineHeight 500, a value of 8.2 maps
		// to 20 + 2.3 * 500 / 4.8 ≈ 259.6 in year mode and to 520 - 2.5 * 500 / 4.8 ≈ 259.6 in
		// month mode; the ×100 factors cancel out.
		float beginY = mShowType ==TYPE_MONTH?mYStrs.get(mYStrs.size()-1):mYStrs.get(0);
		float endY = mShowType ==TYPE_MONTH?mYStrs.get(0):mYStrs.get(mYStrs.size()-1);
			
		mYValues.clear();
		float beginX = startX;
		if (mBzlPriceKeyList!=null) {
            for (int i = 0; i < everyNum; i++) {
			    float endX = beginX + everyWidth;
                float endY1 = startY;
                // A null key reuses the previous point's Y, which keeps the line flat there.
                if(mBzlPriceKeyList.get(i) != null){
				    float current = Float.parseFloat(mBzlPriceValueList.get(i));
                    if (mShowType == TYPE_MONTH) {
                        endY1 = height - (beginY*100 - current*100) * lineHeight / (beginY*100-endY*100);
                    } else {
                        endY1 = starty + (beginY*100 - current*100) * lineHeight / (beginY*100-endY*100);
                    }
			    }

                // Each segment runs from the previous point (startX, startY) to this one, and the
                // fill path follows the same points.
                if (i == 0) {
					canvas.drawLine(startX, startY, beginX, endY1, valuePaint);
					valuePath.lineTo(beginX, endY1);
				} else if (i == everyNum - 1) {
					// The last stroke ends at lineRightX, while the fill path stops at the point's
					// own x.
					canvas.drawLine(startX, startY, lineRightX, endY1, valuePaint);
					valuePath.lineTo(beginX, endY1);
					// Dropping the path to the bottom axis and back to the left edge closes the
					// area under the line for the gradient fill.
					valuePath.lineTo(beginX, height);
					valuePath.lineTo(res.getDimensionPixelSize(R.dimen.dp_startx), height);
					valuePath.close();
				} else {
					canvas.drawLine(startX, startY, beginX, endY1, valuePaint);
					valuePath.lineTo(beginX, endY1);
				}
                mYValues.add(endY1);
                beginX = endX;
                // This point becomes the start of the next segment.
                startX = beginX - everyWidth;
                startY = endY1;
            }
		}
		
		Paint titlePaint = new Paint();
		titlePaint.setColor(getResources().getColor(R.color.color_9ea8));
		titlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
		if (mBzlPriceKeyList !=null && mBzlPriceKeyList.size()>0) {
			// Centers the first key under the left axis.
			float titleStartX = startx-titlePaint.measureText(mBzlPriceKeyList.get(0))/2;
			float titleStartY = res.getDimensionPixelSize(R.dimen.dp_height)-getResources().getDimensionPixelSize(R.dimen.dp_20);
			for (int i=0;i<everyNum;i++) {
				WuBaLog.i("i = "+i);
				if (i == everyNum-1) {
					// The last key is right-aligned to the view edge, measured with the first
					// key's text width.
					titleStartX = getMeasuredWidth()-titlePaint.measureText(mBzlPriceKeyList.get(0));
				}
				canvas.drawText(mBzlPriceKeyList.get(i), titleStartX, titleStartY, titlePaint);
				titleStartX+=everyWidth;
			}
		}
		
		if (mYStrs!=null) {
			for (int i=0;i<mYStrs.size();i++) {
				// Y labels are written at x = 0, one per grid row from the top; starty is advanced
				// in place because nothing after this reads it.
				canvas.drawText(String.valueOf(mYStrs.get(i)), 0, starty, titlePaint);
				starty +=everyHeight;
			}
		}
		
		// The gradient runs from the line color at the top of the view to color_ff at its bottom.
		pathpaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
				mColor, color, Shader.TileMode.CLAMP));
		canvas.drawPath(valuePath, pathpaint);

		// Drawn last so the rings and prices sit above both the line and the fill.
		drawCoordinate(canvas, borderleftLineSize, everyWidth, valuePaint,mColor,clearPaint, everyNum);
	}
	
	//绘制圆点及价格
	private void drawCoordinate(Canvas canvas,float borderSize,int everyWidth,Paint valuePaint,int textColor,Paint whitePaint,int everyNum){
		float x = res.getDimensionPixelSize(R.dimen.dp_startx);
		Paint paint = new Paint();
		paint.setTextSize(res.getDimensionPixelSize(R.dimen.sp_13));
		paint.setColor(textColor);
		paint.setXfermode(new
		PorterDuffXfermode(PorterDuff.Mode.SRC_OVER
		));
		
		int marginButtom = res.getDimensionPixelSize(R.dimen.dp_12);
		// The first price's text width is used to center every price.
		float lastX=paint.measureText(mBzlPriceValueList.get(0));
		for (int i=0;i<everyNum;i++) {
			if(mYValues==null) continue;
			float y = mYValues.get(i);
			// A white circle 2 px smaller drawn over a line-colored one leaves a ring.
			canvas.drawCircle(x, y, borderSize+2, valuePaint);
			canvas.drawCircle(x, y, borderSize, whitePaint);
			
			// If centering the last price would run past the right edge, the price is
			// right-aligned 2 px inside that edge instead.
			if (i == everyNum -1&&lastX/2+x>getMeasuredWidth()) {
				canvas.drawText(mBzlPriceValueList.get(i), getMeasuredWidth()-lastX-2, y-marginButtom, paint);
			}else {
				canvas.drawText(mBzlPriceValueList.get(i), x-lastX/2, y-marginButtom, paint);
			}
			x+=everyWidth;
		}
	}

	/**
	 * Point count comes from the key list; it is zero when the list is null, and then nothing is
	 * plotted or labeled.
	 */
	private int getLength() {
		return mBzlPriceKeyList ==null? 0 : mBzlPriceKeyList.size();
	}
}
