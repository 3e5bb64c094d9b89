/*
 * Rebuilds one equal-width text option per evaluation option on each bind and colours the option
 * counted as selected. While the card's status is 0 the selected index comes from its draft;
 * otherwise it comes from the submitted result. Only status 0 gets click handlers. A click writes
 * the draft and asks the listener to refresh.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * The satisfaction options of an evaluation card, side by side. While the card is open (status 0)
 * a tap picks an option into the card's draft and drops the labels picked for another option;
 * a submitted card shows its chosen option.
 */
public class SatisfyLayout extends LinearLayout {

    private EvaluationActionListener listener;

    public SatisfyLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SatisfyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(EvaluationActionListener listener) {
        this.listener = listener;
    }

    public void bindData(final IMEvaluationCard1Msg msg) {
        // Clearing first makes a rebind replace the option views rather than stack them. With no
        // options the layout stays empty.
        removeAllViews();
        if (msg.mEvaluationOptions == null) {
            return;
        }
        // Example: a submitted card whose result has no selected option yields -1. That matches no
        // option index, so every option shows as unselected.
        int selected = msg.mStatus == 0 ? msg.mTemporary.mTemporaryOption
                : (msg.mEvaluationResult != null && msg.mEvaluationResult.mSelectOption != null
                ? msg.mEvaluationResult.mSelectOption.mIndex : -1);
        for (final EvaluationOption option : msg.mEvaluationOptions) {
            TextView view = new TextView(getContext());
            view.setText(option.mTitle);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(13);
            view.setPadding(0, 12, 0, 12);
            view.setTextColor(getResources().getColor(option.mIndex == selected
                    ? R.color.evaluation_label_select : R.color.evaluation_satisfy_unSelect));
            if (msg.mStatus == 0) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Tapping the option already in the draft keeps its labels; only switching
                        // to another option clears them.
                        if (msg.mTemporary.mTemporaryOption != option.mIndex) {
                            msg.mTemporary.mTemporaryOption = option.mIndex;
                            msg.mTemporary.mTemporaryLabels.clear();
                        }
                        if (listener != null) {
                            listener.refreshUI();
                        }
                    }
                });
            }
            // Width 0 with weight 1 splits the row evenly among the options.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
