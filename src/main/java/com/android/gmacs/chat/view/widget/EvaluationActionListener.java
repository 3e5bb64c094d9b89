package com.android.gmacs.chat.view.widget;

/**
 * Told by the evaluation widgets when a pick changed what the card shows.
 */
public interface EvaluationActionListener {
    void refreshUI();
}
