/*
 * Shows one row of five stars for each evaluation dimension of an IMEvaluationCard2Msg, and while
 * the card's status is 0 lets the user tap stars to set scores. bindData hides and clears the
 * existing rows, inflates extra rows only when the message has more dimensions than were built
 * before, and lights stars from either the temporary scores or the final results. Each star's tag
 * holds its row index. A tap goes through mOnClickListener to updateStars, which redraws the
 * changed stars, records the score in the message's temporary map and asks the listener to
 * refresh.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.EvaluationDimensionResult;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DimensionLayout extends LinearLayout {

    LayoutInflater mLayoutInflater;

    /**
     * Parallel lists indexed by row: the row layouts, each row's five stars in order, and the row
     * titles. Rows are kept across binds and reused.
     */
    private ArrayList<LinearLayout> starLayouts = new ArrayList<>();

    private ArrayList<ArrayList<ImageView>> starViews = new ArrayList<>();

    private ArrayList<TextView> dimensionTitles = new ArrayList<>();

    private IMEvaluationCard2Msg evaluationMsg;

    private EvaluationActionListener listener;

    public DimensionLayout(Context context) {
        this(context, null);
    }

    public DimensionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimensionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 维度展示
     */
    public void bindData(IMEvaluationCard2Msg msg) {
        // Status 0 reads the open dimensions and any temporary scores. Any other status reads the
        // result dimensions, which must be EvaluationDimensionResult instances for the cast below.
        resetStars();
        this.evaluationMsg = msg;
        mLayoutInflater = LayoutInflater.from(getContext());
        //评价
        ArrayList<BaseEvaluationDimension> dimensionArrayList;
        if (evaluationMsg.mStatus == 0) {
            dimensionArrayList = evaluationMsg.mDimensions;
        } else {
            dimensionArrayList = evaluationMsg.mEvaluationResult.mDimensions;
        }
        // Rows stay hidden when there is nothing to show.
        if (dimensionArrayList == null || dimensionArrayList.size() == 0) {
            return;
        }
        int count = dimensionArrayList.size();
        // Starts at the number of rows already built, so only the missing rows are inflated.
        for (int i = starLayouts.size(); i < count; i++) {
            LinearLayout starLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.gmacs_star_item, null);
            addView(starLayout);

            starLayouts.add(starLayout);
            ArrayList<ImageView> starView = new ArrayList<>();

            ImageView starOne = (ImageView) starLayout.findViewById(R.id.starOne);
            // The row index tag lets the shared click listener find which row was tapped.
            starOne.setTag(i);
            starView.add(starOne);

            ImageView starTwo = (ImageView) starLayout.findViewById(R.id.starTwo);
            starTwo.setTag(i);
            starView.add(starTwo);

            ImageView starThree = (ImageView) starLayout.findViewById(R.id.starThree);
            starThree.setTag(i);
            starView.add(starThree);

            ImageView starFour = (ImageView) starLayout.findViewById(R.id.starFour);
            starFour.setTag(i);
            starView.add(starFour);

            ImageView starFive = (ImageView) starLayout.findViewById(R.id.starFive);
            starFive.setTag(i);
            starView.add(starFive);

            TextView dimensionTitle = (TextView) starLayout.findViewById(R.id.dimension);
            dimensionTitles.add(dimensionTitle);
            starViews.add(starView);
        }

        // Rows past the current dimension count stay hidden from resetStars.
        for (int i = 0; i < starLayouts.size() && i < dimensionArrayList.size(); i++) {
            LinearLayout starLayout = starLayouts.get(i);
            starLayout.setVisibility(VISIBLE);
            BaseEvaluationDimension baseEvaluationDimension = dimensionArrayList.get(i);
            TextView dimensionTitle = dimensionTitles.get(i);
            dimensionTitle.setText(baseEvaluationDimension.mTitle);
            for (int j = 0; j < starViews.get(i).size(); j++) {
                ImageView starView = starViews.get(i).get(j);
                if (evaluationMsg.mStatus == 0) {
                    // Temporary scores are 0-based star indexes, so a stored 2 lights stars 0, 1
                    // and 2, while -1 lights none.
                    if (evaluationMsg.mTemporary != null && evaluationMsg.mTemporary.mTemporaryHashMap != null && evaluationMsg.mTemporary.mTemporaryHashMap.containsKey(i)) {
                        int score = evaluationMsg.mTemporary.mTemporaryHashMap.get(i);
                        if (score != -1 && j <= score) {
                            starView.setImageResource(R.drawable.gmacs_star_select);
                        }
                    }
                    // Only a card with status 0 gets click handling.
                    starView.setOnClickListener(mOnClickListener);
                } else {
                    EvaluationDimensionResult evaluationDimensionResult = (EvaluationDimensionResult) baseEvaluationDimension;
                    int score = evaluationDimensionResult.mScore;
                    // Result scores count from 1, so a score of 3 lights stars 0, 1 and 2.
                    if (score != -1 && j + 1 <= score) {
                        starView.setImageResource(R.drawable.gmacs_star_select);
                    }
                }
            }
        }
    }

    /**
     * Hides every row and sets every star to the unselected image, so a reused row shows nothing
     * from an earlier bind.
     */
    private void resetStars() {
        for (int i = 0; starLayouts != null && i < starLayouts.size(); i++) {
            starLayouts.get(i).setVisibility(GONE);
        }
        for (int i = 0; i < starViews.size(); i++) {
            ArrayList<ImageView> viewList = starViews.get(i);
            for (int j = 0; viewList != null && j < viewList.size(); j++) {
                ImageView starView = viewList.get(j);
                if (starView != null) {
                    starView.setImageResource(R.drawable.gmacs_star_unselect);
                }
            }
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is reported to WmdaAgent before it is handled.
            WmdaAgent.onViewClick(v);
            Object position = v.getTag();
            if (position != null && (position instanceof Integer)) {
                int index = (Integer) position;
                ArrayList<ImageView> viewList = starViews.get(index);
                if (viewList != null) {
                    // The star's place in its row is found by identity in the row's list, giving 0
                    // to 4.
                    int pos = viewList.indexOf(v);
                    updateStars(index, pos);
                }
            }
        }
    };

    /**
     * Redraws only the stars between the old and the new score. Example: last score 1, tap star 3,
     * and stars 1 to 3 are set selected; then tap star 0, and stars 1 to 3 are set unselected.
     * Tapping the current star redraws nothing but still stores it and refreshes.
     */
    private void updateStars(int index, int position) {
        if (evaluationMsg.mStatus == 0) {
            EvaluationCard2Temporary evaluationCard2Temporary = evaluationMsg.mTemporary;
            ArrayList<ImageView> viewArrayList = starViews.get(index);
            // Temporary storage is created on the first tap and kept in the message, so a later
            // bind of the same message shows the score.
            if (evaluationMsg.mTemporary == null) {
                evaluationCard2Temporary = evaluationMsg.mTemporary = new EvaluationCard2Temporary();
                evaluationMsg.mTemporary.mTemporaryHashMap = new HashMap<>();
            }
            int lastScore = -1;
            if (evaluationCard2Temporary.mTemporaryHashMap.containsKey(index)) {
                lastScore = evaluationCard2Temporary.mTemporaryHashMap.get(index);
            }
            int currentScore = position;
            if (currentScore + 1 <= lastScore) {//减少个数
                for (int i = currentScore + 1; i <= lastScore; i++) {
                    ImageView starView = viewArrayList.get(i);
                    starView.setImageResource(R.drawable.gmacs_star_unselect);
                }
            } else {
                if (currentScore > lastScore) {//增加个数
                    // With no earlier score, selection starts at star 0.
                    for (int i = lastScore == -1 ? 0 : lastScore; i <= currentScore; i++) {
                        ImageView starView = viewArrayList.get(i);
                        starView.setImageResource(R.drawable.gmacs_star_select);
                    }
                }
            }
            evaluationCard2Temporary.mTemporaryHashMap.put(index, currentScore);
            if (listener != null) {
                listener.refreshUI();
            }
        }
    }

    public void setListener(EvaluationActionListener listener) {
        this.listener = listener;
    }
}
