/*
 * Evaluation card title bar with a title and a tip text view, both looked up by id among its
 * children whenever setTitleAndTip runs. clearTexts uses those looked-up views, so it needs
 * setTitleAndTip to have run at least once.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;

public class EvaluationCardTitleLayout extends LinearLayout{
    TextView titleView;
    TextView tipView;

    public EvaluationCardTitleLayout(Context context) {
        this(context, null);
    }

    public EvaluationCardTitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluationCardTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearTexts(){
        tipView.setText("");
        titleView.setText("");
    }

    public void setTitleAndTip(String title, String tip){
        // The views are looked up again on every call instead of once at inflate.
        titleView = (TextView)findViewById(R.id.titleView);
        tipView = (TextView)findViewById(R.id.tipView);

        clearTexts();
        tipView.setText(tip);
        titleView.setText(title);
    }
}
