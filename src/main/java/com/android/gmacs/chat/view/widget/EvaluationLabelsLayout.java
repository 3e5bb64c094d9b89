/*
 * bindData rebuilds the label views from scratch on each call. For an open card (mStatus 0), it
 * shows the labels of the option whose mIndex equals the draft option and marks those found in the
 * draft label list. A tap adds or removes a label in that same list and recolours only the tapped
 * view. For a submitted card, it shows the result's labels, all marked, with no tap handling.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of the picked option. While the card is open a tap toggles a label in the card's
 * draft; a submitted card shows the labels it was sent with.
 */
public class EvaluationLabelsLayout extends LabelView {

    public EvaluationLabelsLayout(Context context) {
        super(context);
    }

    public EvaluationLabelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(final IMEvaluationCard1Msg msg) {
        removeAllViews();
        List<String> labels = null;
        final List<String> picked;
        // Status 0 marks the card as still open for picking.
        if (msg.mStatus == 0) {
            picked = msg.mTemporary.mTemporaryLabels;
            if (msg.mEvaluationOptions != null) {
                for (EvaluationOption option : msg.mEvaluationOptions) {
                    // There is no break, so if option indexes repeat, the last match wins.
                    if (option.mIndex == msg.mTemporary.mTemporaryOption) {
                        labels = option.mLabels;
                    }
                }
            }
        } else {
            // The shown and picked labels are the same list, so each label is drawn selected. A
            // missing result gives an empty list and hides the layout.
            picked = msg.mEvaluationResult != null && msg.mEvaluationResult.mSelectOption != null
                    ? msg.mEvaluationResult.mSelectOption.mLabels : new ArrayList<String>();
            labels = picked;
        }
        // The layout is hidden when no option matched or the matched option has no labels.
        setVisibility(labels == null || labels.isEmpty() ? GONE : VISIBLE);
        if (labels == null) {
            return;
        }
        for (final String label : labels) {
            final TextView view = new TextView(getContext());
            view.setText(label);
            view.setTextSize(12);
            // Padding and margins here are raw pixels, not density-scaled.
            view.setPadding(16, 8, 16, 8);
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            color(view, picked != null && picked.contains(label));
            if (msg.mStatus == 0) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // picked is the card's own draft list, so a tap changes
                        // msg.mTemporary.mTemporaryLabels directly.
                        if (picked.contains(label)) {
                            picked.remove(label);
                        } else {
                            picked.add(label);
                        }
                        color(view, picked.contains(label));
                    }
                });
            }
            addView(view, params);
        }
    }

    private void color(TextView view, boolean selected) {
        view.setTextColor(getResources().getColor(selected ? R.color.evaluation_label_select : R.color.evaluation_satisfy_unSelect));
        view.setBackgroundResource(selected ? R.drawable.gmacs_bg_label_selected : R.drawable.gmacs_bg_label_normal);
    }
}
