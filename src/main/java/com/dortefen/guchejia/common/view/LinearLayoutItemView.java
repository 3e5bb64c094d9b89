/*
 * Builds a form row entirely in code. The constructor reads the four layout attributes and
 * assembles a horizontal row of a required mark, the title, a stretching value text and an arrow,
 * then adds a thin divider under the row. The value TextView has two looks. setContentText shows
 * real text in dark grey, and null or empty text falls back to setContentHintText, which puts the
 * stored hint back in light grey. The mark and divider setters can be called again after
 * construction.
 */
package com.dortefen.guchejia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;

/**
 * A row of the estimate form: its title (with a red mark when the field must be filled), the chosen
 * value or a grey hint, an arrow, and a line under it. Title, hint and the two flags come from the
 * layout (itemTitle, itemHint, mustCondition, showBottomLine).
 */
public class LinearLayoutItemView extends LinearLayout {
    private final TextView mMust;
    private final TextView mTitle;
    private final TextView mContent;
    private final View mBottomLine;
    /**
     * Kept so that the hint can be restored whenever the value is cleared.
     */
    private String mHint;

    public LinearLayoutItemView(Context context) {
        this(context, null);
    }

    public LinearLayoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The flags default to false for the required mark and true for the divider when the
        // layout omits them; the attributes are recycled before any view is built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutItemView);
        String title = a.getString(R.styleable.LinearLayoutItemView_itemTitle);
        mHint = a.getString(R.styleable.LinearLayoutItemView_itemHint);
        boolean must = a.getBoolean(R.styleable.LinearLayoutItemView_mustCondition, false);
        boolean line = a.getBoolean(R.styleable.LinearLayoutItemView_showBottomLine, true);
        a.recycle();
        // 14 dp converted to pixels; at density 3 this gives 42 px of padding on every side of the
        // row and as the divider's left indent.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        mMust = new TextView(context);
        mMust.setText("*");
        mMust.setTextColor(Color.parseColor("#FF552E"));
        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(15);
        mContent = new TextView(context);
        mContent.setGravity(Gravity.END);
        mContent.setTextSize(15);
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.parseColor("#9E9EA8"));
        row.addView(mMust);
        row.addView(mTitle);
        // Width 0 with weight 1 gives the value all the space left between title and arrow, and
        // its END gravity pushes the text against the arrow.
        row.addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(arrow);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The divider is one pixel high, not one dp, and starts at the same indent as the row's
        // content.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = pad;
        addView(mBottomLine, lineParams);
        // The setters run only after every child exists, because they touch mMust and mBottomLine.
        setMustCondition(must);
        setShowBottomLine(line);
        setContentHintText();
    }

    public void setMustCondition(boolean must) {
        // INVISIBLE rather than GONE keeps the mark's width, so titles line up whether or not a
        // row is required.
        mMust.setVisibility(must ? VISIBLE : INVISIBLE);
    }

    public void setShowBottomLine(boolean show) {
        // GONE also drops the divider's one pixel from the row's height.
        mBottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    /** A value; an empty one shows the hint again. */
    public void setContentText(CharSequence text) {
        if (text == null || text.length() == 0) {
            setContentHintText();
            return;
        }
        mContent.setText(text);
        mContent.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Shows the hint again in place of a value.
     */
    public void setContentHintText() {
        mContent.setText(mHint);
        mContent.setTextColor(Color.parseColor("#9E9EA8"));
    }

    /**
     * Returns whatever is displayed, so while no value is set this is the hint text.
     */
    public CharSequence getContentText() {
        return mContent.getText();
    }
}
