/*
 * Draws two line series, shop and person, against one shared integer x axis, with five horizontal
 * grid rows labelled from the data's maximum down to its minimum. setScore stores the parallel key
 * and value lists and calls initData, which onSizeChanged also calls; it rebuilds the paints,
 * merges the keys, finds the range and converts every value to a pixel PointBean. onDraw then
 * paints the grid, the shop line under the person line, the labels and the y axis. A tap that ends
 * near a column stores it in selectMonth and redraws; drawText then draws the marker and circles
 * for that column and calls the listener with both values.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.guchejia.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreTrend extends View {

    private Path shopPath;
    private Path personPath;
    private Paint shopPaint;
    private Paint personPaint;
    private Paint textPaint;
    private Paint linePaint;
    private float viewWith;
    private Paint shopPointPaint;
    private Paint personPointPaint;
    private Paint whitePointPaint;
    private Paint straightPaint;
    private Paint dottedPaint;

    //折线的宽度
    private float brokenLineWith;
    private float viewHeight;

    //折线的颜色
    private int brokenLineColor ;
    //坐标刻度颜色
    private int straightLineColor ;
    //坐标初始刻度颜色
    private int textNormalColor ;
    /**
     * Recomputed from the data by every initData, so values given through the setters last only
     * until the next setScore or size change.
     */
    private float minScore;
    private float maxScore;
    /**
     * 1 selects the buy colours in init, any other value the sell colours.
     */
    private int type;

    /**
     * Each value list runs parallel to its key list: shopData.get(i) is plotted at key
     * shopKeyData.get(i).
     */
    private ArrayList<Float> shopData;
    private ArrayList<Float> personData;

    private ArrayList<Integer> personKeyData;
    private ArrayList<Integer> shopKeyData;
    /**
     * Left end of the grid rows: 10% of the width plus 4dp, the same offset getX and drawY use.
     */
    private float startX;
    private List<PointBean> scorePointsPerson;
    private List<PointBean> scorePointsShop;

    /**
     * Pixel offset under the bottom row for the x labels; drawText resets it to the 12dp paint
     * size.
     */
    private int textSize;
    /**
     * Sorted distinct keys of both series; its size sets the spacing between columns.
     */
    private ArrayList<Integer> keyDataInt;

    /**
     * 1-based column index of the tap; the default 0 matches no column, so nothing is selected at
     * first.
     */
    private int selectMonth ;

    private ScoreTrend.OnTouchListener mOnTouchListener;

    public ScoreTrend(Context context) {
        super(context);
        this.brokenLineWith = 3f;
        this.brokenLineColor = 0xff02BBB7;
        this.straightLineColor = 0xffe2e2e2;
        this.textNormalColor = 0xff7e7e7e;

        this.scorePointsPerson = new ArrayList<>();
        this.scorePointsShop =  new ArrayList<>();
        this.textSize = dipToPx(15f);
        keyDataInt = new ArrayList<>();
        initConfig(context,null);
        init();
    }

    public ScoreTrend(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.brokenLineWith = 3f;
        this.brokenLineColor = 0xff02BBB7;
        this.straightLineColor = 0xffe2e2e2;
        this.textNormalColor = 0xff7e7e7e;

        this.scorePointsPerson = new ArrayList<>();
        this.scorePointsShop =  new ArrayList<>();
        this.textSize = dipToPx(15f);
        keyDataInt = new ArrayList<>();

        initConfig(context,attrs);
        init();
    }


    public ScoreTrend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.brokenLineWith = 3f;
        this.brokenLineColor = 0xff02BBB7;
        this.straightLineColor = 0xffe2e2e2;
        this.textNormalColor = 0xff7e7e7e;

        this.scorePointsPerson = new ArrayList<>();
        this.scorePointsShop =  new ArrayList<>();
        this.textSize = dipToPx(15f);
        keyDataInt = new ArrayList<>();

        initConfig(context,attrs);
        init();
    }

    /**设置点击选中事件**/
    public void setOnTouchListener(ScoreTrend.OnTouchListener onTouchListener){
        this.mOnTouchListener = onTouchListener;
    }

    private void initConfig(Context context,AttributeSet attrs) {
        // Index 0 is the first attribute of the ScoreTrend styleable, with the default
        // brokenLineColor as fallback when it is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreTrend);

        brokenLineColor = typedArray.getColor(0,brokenLineColor);

        typedArray.recycle();
    }

    /**
     * The series paints depend on type, so the constructors build them with type 0 (sell colours)
     * and initData runs this again after setScore has stored the real type.
     */
    private void init() {
        shopPath = new Path();
        personPath = new Path();

        shopPaint = new Paint();
        shopPaint.setAntiAlias(true);//抗锯齿
        shopPaint.setStyle(Paint.Style.STROKE);//空心
        shopPaint.setStrokeCap(Paint.Cap.ROUND);//线头
        shopPaint.setColor(type == 1 ? getResources().getColor(R.color.buy_shop_color):
                getResources().getColor(R.color.sell_shop_color));
        shopPaint.setStrokeWidth(8);

        personPaint = new Paint();
        personPaint.setAntiAlias(true);//抗锯齿
        personPaint.setStrokeCap(Paint.Cap.ROUND);//线头
        personPaint.setColor(type == 1 ? getResources().getColor(R.color.buy_person_color):
                getResources().getColor(R.color.sell_person_color));
        personPaint.setStyle(Paint.Style.STROKE);//空心
        personPaint.setStrokeWidth(8);

        //选中时个人数据的圆点
        personPointPaint = new Paint();
        personPointPaint.setAntiAlias(true);
        personPointPaint.setStrokeCap(Paint.Cap.ROUND);//线头
        personPointPaint.setColor(type == 1 ? getResources().getColor(R.color.buy_person_color):
                getResources().getColor(R.color.sell_person_color));
        personPointPaint.setStyle(Paint.Style.FILL);//实心
        personPointPaint.setStrokeWidth(5);

        //选中时商家数据的圆点
        shopPointPaint = new Paint();
        shopPointPaint.setAntiAlias(true);
        shopPointPaint.setStyle(Paint.Style.FILL);
        shopPointPaint.setStrokeCap(Paint.Cap.ROUND);//线头
        shopPointPaint.setStrokeWidth(5);
        shopPointPaint.setColor(type == 1 ? getResources().getColor(R.color.buy_shop_color):
                getResources().getColor(R.color.sell_shop_color));

        whitePointPaint = new Paint();
        whitePointPaint.setAntiAlias(true);
        whitePointPaint.setColor(getResources().getColor(R.color.white));
        whitePointPaint.setStyle(Paint.Style.FILL);
        // The white circle is drawn over the coloured one, leaving a coloured ring around a white
        // centre.
        whitePointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        straightPaint = new Paint();
        straightPaint.setAntiAlias(true);
        straightPaint.setStyle(Paint.Style.STROKE);//空心
        straightPaint.setStrokeWidth(brokenLineWith);
        straightPaint.setColor(straightLineColor);//颜色
        straightPaint.setStrokeCap(Paint.Cap.ROUND);//线头

        dottedPaint = new Paint();
        dottedPaint.setAntiAlias(true);
        dottedPaint.setStyle(Paint.Style.STROKE);//空心
        dottedPaint.setStrokeWidth(brokenLineWith);
        dottedPaint.setColor(straightLineColor);//颜色
        dottedPaint.setStrokeCap(Paint.Cap.ROUND);//线头

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);//实心
        textPaint.setColor(textNormalColor);//颜色
        textPaint.setTextSize(dipToPx(15f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);//空心
        linePaint.setColor(getResources().getColor(R.color.color_666));//颜色
    }

    /**
     * Builds the x axis as the sorted union of both key lists, without duplicates. Keys from a
     * previous call are discarded first.
     */
    private void handleKeyData() {
        ArrayList<Integer> keyData = new ArrayList<>();
        keyDataInt.clear();
        keyData.addAll(personKeyData);
        keyData.addAll(shopKeyData);

        for (Integer key : keyData) {
            if(!keyDataInt.contains(key)){
                keyDataInt.add(key);
            }
        }

        Collections.sort(keyDataInt);
    }

    /**
     * Runs from both onSizeChanged and setScore, so whichever comes second sees both the size and
     * the data; until keys are set it only rebuilds the paints.
     */
    private void initData(){
        init();
        if(personKeyData == null || shopKeyData == null){
            return;
        }
        //得到每个月的key值
        handleKeyData();
        //得到最大值和最小值
        ArrayList<Float> arrayList = new ArrayList<>();
        arrayList.addAll(personData);
        arrayList.addAll(shopData);

        // Both series are pooled, so the y range is shared; an empty pool makes Collections.max
        // throw NoSuchElementException.
        maxScore = Collections.max(arrayList);
        minScore = Collections.min(arrayList);

        //每次刷新先清空存储的坐标点
        scorePointsShop.clear();
        scorePointsPerson.clear();
        // getPersonIndexY(i) reads personData.get(i), so the value list must be at least as long
        // as the key list.
        for (int i = 0; i < personKeyData.size(); i++) {
            scorePointsPerson.add(new PointBean(getX(personKeyData.get(i)),getPersonIndexY(i)));
        }

        for (int i = 0; i < shopKeyData.size(); i++) {
            scorePointsShop.add(new PointBean(getX(shopKeyData.get(i)),getShopIndexY(i)));
        }

        startX = viewWith * 0.1f + dipToPx(4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWith = w;
        this.viewHeight = h;

        //等界面大小 确定再初始化
        initData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(personKeyData == null){
            return;
        }

        //坐标轴的横线
        float t = viewHeight * 0.06f;
        float m = viewHeight * 0.27f;
        float b = viewHeight * 0.48f;
        float n = viewHeight * 0.69f;
        float v = viewHeight * 0.9f;
        drawDottedLine(canvas, startX, t, viewWith, t);
        drawDottedLine(canvas, startX, m, viewWith, m);
        drawDottedLine(canvas, startX, b, viewWith, b);
        drawDottedLine(canvas, startX, n, viewWith, n);
        drawDottedLine(canvas, startX, v, viewWith, v);

        //先画shop 因为shop  位于下面
        drawShopLine(canvas);
        //再画person 因为person 位于上面
        drawPersonLine(canvas);
        //最后画文字
        drawText(canvas);

        drawY(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                onActionUpEvent(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }

    private void onActionUpEvent(MotionEvent event) {
        // Redraws only on a hit; a tap between columns keeps the previous selection.
        if(validateTouch(event.getX(),event.getY())){
            invalidate();
        }
    }

    /**
     * Columns are spaced evenly across the middle 80% of the width, each hit zone ±8dp. Example:
     * width 1000 and 5 keys give columns at 100, 300, 500, 700 and 900, so a tap at x=305 matches
     * i=1 and sets selectMonth to 2.
     */
    private boolean validateTouch(float x, float y) {
        //验证触摸区域event点数据
        float h = viewHeight * 0.0f;
        dipToPx(3f);
        float width = viewWith - (viewWith * 0.1f) * 2;
        float[] validTouchX = new float[keyDataInt.size()];
        //x轴区域边界
        for (int i = 0; i < keyDataInt.size(); i++) {
            validTouchX[i] = ((float)i / (keyDataInt.size()- 1)) * width + viewWith * 0.1f;
        }
        for (int i = 0; i < validTouchX.length; i++) {
            Log.v("ScoreTrend", "validateTouch: validTouchX:" + validTouchX[i]);
            if(x < (validTouchX[i] + dipToPx(8f))  && x > (validTouchX[i] - dipToPx(8f))){
                int which = i + 1;
                Log.v("ScoreTrend", "validateTouch: " + which);
                selectMonth  = which;
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a column index into x with the same spacing as the labels plus the 4dp offset.
     */
    private float getCoorX(int mm) {
        float width = viewWith - (viewWith * 0.1f) * 2;
        return ((float)mm / (keyDataInt.size()- 1)) * width + viewWith * 0.1f + dipToPx(4f);
    }

    private void drawMonthLine(Canvas canvas) {
        straightPaint.setStrokeWidth(dipToPx(1));
        canvas.drawLine(getCoorX(0),viewHeight * 1,getCoorX(keyDataInt.get(keyDataInt.size() - 1)),viewHeight * 1,dottedPaint);
    }

    /**
     * Places key k at (k-1)/(n-1) of the inner width, n being the count of distinct keys. Example:
     * width 1000, n=5, key 3 gives 2/4*800+100 = 500, plus 4dp.
     */
    private float getX(int key) {
        float width = viewWith - (viewWith * 0.1f) * 2;
        Log.e(">>>>>>X" + key,">>>>>->" + ((float)(key-1) / (keyDataInt.size() - 1)) * width + viewWith * 0.1f);
        return ((float)(key-1) / (keyDataInt.size() - 1)) * width + viewWith * 0.1f + dipToPx(4f);
    }

    /**
     * Linear map from maxScore at the top row to minScore at the bottom row. Example: height 1000
     * (rows 60 and 900), max 90, min 50, value 70 gives 20/40*840+60 = 480, the middle row.
     */
    private float getPersonIndexY(int i) {
        float t = viewHeight * 0.06f;
        float v = viewHeight * 0.9f;

        float yy = (maxScore - personData.get(i)) / (maxScore - minScore) * (v - t) + t;
        Log.e(">>>>>>person" + i,">>>>>" + personData.get(i) + "" + "->" + yy);
        return yy;
    }

    private float getShopIndexY(int i) {

        float t = viewHeight * 0.06f;
        float v = viewHeight * 0.9f;

        float yy = (maxScore - shopData.get(i)) / (maxScore - minScore) * (v - t) + t;
        Log.e(">>>>>>shop" + i,">>>>>" + shopData.get(i) + "" + "->" + yy);
        return yy;


    }

    private void drawY(Canvas canvas) {
        float cyclt = viewWith * 0.1f + dipToPx(4f);
        straightPaint.setStrokeWidth(dipToPx(1));
        canvas.drawLine(cyclt,viewHeight * 0.9f,cyclt,viewHeight * 0.06f,dottedPaint);
    }

    /**
     * The path starts at the first point and then joins every point in order, the first included,
     * so a single point gives a zero-length segment.
     */
    private void drawPersonLine(Canvas canvas) {
        if(personData.size() == 0){
            return;
        }
        Log.v("ScoreTrend", "drawBrokenLine: " + scorePointsPerson.get(0));

        personPath.moveTo(scorePointsPerson.get(0).x,scorePointsPerson.get(0).y);

        for (int i = 0; i < scorePointsPerson.size(); i++) {
            personPath.lineTo(scorePointsPerson.get(i).x,scorePointsPerson.get(i).y);
        }

        canvas.drawPath(personPath,personPaint);
    }

    private void drawShopLine(Canvas canvas) {
        if(shopData.size() == 0){
            return;
        }
        Log.v("ScoreTrend", "drawBrokenLine: " + scorePointsShop.get(0));

        shopPath.moveTo(scorePointsShop.get(0).x,scorePointsShop.get(0).y);

        for (int i = 0; i < scorePointsShop.size(); i++) {
            shopPath.lineTo(scorePointsShop.get(i).x,scorePointsShop.get(i).y);
        }

        canvas.drawPath(shopPath,shopPaint);
    }

    /**
     * Rounds half up to 3 decimals when a quarter of the range is 0.1 or less, otherwise to 2.
     * Example: min 1.0 and max 1.2 give a step of 0.05, so 3 decimals.
     */
    private float format(float number) {
        BigDecimal bg = new BigDecimal(number);
        float aa = (maxScore - minScore) / 4;
        if(aa <= 0.1){
            return bg.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }else{
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    private void drawText(Canvas canvas) {
        textPaint.setTextSize(dipToPx(12f));
        textPaint.setColor(textNormalColor);
        float m = (maxScore - minScore) / 4;
        // The label size shrinks with the length of minScore's string: 6 characters, as in
        // "1234.5", give 10dp, longer strings 9dp, shorter 12dp.
        if(String.valueOf(minScore).length() == 6){
            textPaint.setTextSize(dipToPx(10f));
        }else if(String.valueOf(minScore).length() > 6){
            textPaint.setTextSize(dipToPx(9f));
        }else{
            textPaint.setTextSize(dipToPx(12f));
        }

        canvas.drawText(String.valueOf(maxScore),viewWith * 0.05f,viewHeight * 0.06f + ((float)textSize * 0.06f),textPaint);
        // The middle labels are min plus 3, 2 and 1 quarter-steps, matching the rows at 27%, 48%
        // and 69%.
        canvas.drawText(String.valueOf(format(minScore + ((3)*m))),viewWith * 0.05f,viewHeight * 0.27f,textPaint);
        canvas.drawText(String.valueOf(format(minScore + ((2)*m))),viewWith * 0.05f,viewHeight * 0.48f,textPaint);
        canvas.drawText(String.valueOf(format(minScore + ((1)*m))),viewWith * 0.05f,viewHeight * 0.69f,textPaint);
        canvas.drawText(String.valueOf(minScore),viewWith * 0.05f,viewHeight * 0.9f,textPaint);


        float width = viewWith - (viewWith * 0.1f) * 2;

        textPaint.setTextSize(dipToPx(12f));
        textPaint.setStyle(Paint.Style.STROKE);

        textSize = (int) textPaint.getTextSize();


        for (int i = 0; i < keyDataInt.size(); i++) {
            // Uses the same spacing as validateTouch, shifted by startX's 4dp.
            float key = ((float)i / (keyDataInt.size() - 1)) * width + startX;

            // selectMonth is 1-based, so column i is selected when it equals i+1.
            if(i == (selectMonth - 1)){
                int selectShopKey = -1;
                // The last index whose key equals the selected column's key, or -1 if the series
                // has no value there.
                for (int ss = 0; ss < shopKeyData.size() ; ss++) {
                    int value = shopKeyData.get(ss);
                    if(value == keyDataInt.get(i)){
                        selectShopKey = ss;
                    }
                }
                int selectPersonKey = -1;
                for (int ss = 0; ss < personKeyData.size() ; ss++) {
                    int value = personKeyData.get(ss);
                    if(value == keyDataInt.get(i)){
                        selectPersonKey = ss;
                    }
                }

                float keyHeight = 0;
                if(selectShopKey != -1 && selectPersonKey != -1){
                    // A smaller y is higher on screen, so the dashed marker starts at the upper of
                    // the two points and runs down to the bottom row.
                    keyHeight = scorePointsShop.get(selectShopKey).y < scorePointsPerson.get(selectPersonKey).y ? scorePointsShop.get(selectShopKey).y : scorePointsPerson.get(selectPersonKey).y;
                }
                // At least one series must have a point at the selected key, or get(-1) throws.
                keyHeight = selectShopKey == -1  ? scorePointsPerson.get(selectPersonKey).y : keyHeight ;
                keyHeight = selectPersonKey == -1  ? scorePointsShop.get(selectShopKey).y : keyHeight ;

                Path path = new Path();
                path.moveTo(key,keyHeight);
                path.lineTo(key,viewHeight * 0.90f);

                //绘制虚线
                linePaint.setPathEffect(new DashPathEffect(new float[] { 8, 8, 8, 8 }, 1));
                canvas.drawPath(path,linePaint);

                //画选中的坐标点
                drawTouchPoint(canvas,selectShopKey,selectPersonKey);
                // Runs on every onDraw while a column is selected, so the listener must be set; a
                // series with no point at that key is reported as 0.
                mOnTouchListener.touch(selectShopKey == -1 ? 0 : shopData.get(selectShopKey),
                        selectPersonKey == -1 ? 0 : personData.get(selectPersonKey), selectMonth);
            }


            // With more than 12 keys only every third label, at indexes 0, 3, 6 and so on, is
            // drawn.
            if(keyDataInt.size() > 12){
                if(i % 3 == 0){
                    canvas.drawText("" + String.valueOf(keyDataInt.get(i)),key,viewHeight * 0.9f + dipToPx(4f) + textSize,textPaint);
                }
            }else{
                Log.e("score>>>","" + key);
                canvas.drawText("" + (String.valueOf(keyDataInt.get(i))),key,viewHeight * 0.9f + dipToPx(4f) + textSize,textPaint);
            }
        }
    }

    private void drawTouchPoint(Canvas canvas, int selectShopKey, int selectPersonKey) {
        // Each selected point is a ring: a coloured circle of radius dp_4_5 under a white one of
        // radius dp_3, placed at the same coordinates as the series' point.
        float outSize = getResources().getDimensionPixelSize(R.dimen.dp_4_5);
        float inSize = getResources().getDimensionPixelSize(R.dimen.dp_3);

        if(selectShopKey != -1){
            float shopX = getX(shopKeyData.get(selectShopKey));
            float shopY = getShopIndexY(selectShopKey);
            canvas.drawCircle(shopX,shopY,outSize,shopPointPaint);
            canvas.drawCircle(shopX,shopY,inSize,whitePointPaint);
        }

        if(selectPersonKey != -1){
            float personX = getX(personKeyData.get(selectPersonKey));
            float personY = getPersonIndexY(selectPersonKey);
            canvas.drawCircle(personX,personY,outSize,personPointPaint);
            canvas.drawCircle(personX,personY,inSize,whitePointPaint);
        }
    }

    /**
     * dottedPaint has no path effect, so these rows are solid 1px lines.
     */
    private void drawDottedLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        dottedPaint.setStrokeWidth(1);

        Path hidelinepath = new Path();
        hidelinepath.reset();
        hidelinepath.moveTo(startX, startY);
        hidelinepath.lineTo(stopX, stopY);

        canvas.drawPath(hidelinepath, dottedPaint);
    }

    /**
     * Stores the lists as given and replaces any listener set earlier; each key list must run
     * parallel to its value list.
     */
    public void setScore(int type, ArrayList<Float> shopData,ArrayList<Integer> shopKeyData,
                         ArrayList<Float> personData, ArrayList<Integer> personKeyData, ScoreTrend.OnTouchListener callback) {
        this.mOnTouchListener = callback;
        this.type = type;
        this.shopData = shopData;
        this.personData = personData;
        this.shopKeyData = shopKeyData;
        this.personKeyData = personKeyData;

        initData();
        invalidate();
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    /**
     * Rounds half away from zero. Example: density 2.75 turns 15dp into 41.25+0.5 = 41.75,
     * truncated to 41.
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * A point in view pixels, as produced by getX and the IndexY methods.
     */
    public class PointBean{
        float x;
        float y;

        public PointBean(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public PointBean() {

        }
    }

    /**
     * Called from drawText with the selected column's shop value, person value and 1-based column
     * index.
     */
    public interface OnTouchListener{
        /**
         * @param month 选中位置
         */
        void touch(float shopScore, float personScore, int month);
    }
}
