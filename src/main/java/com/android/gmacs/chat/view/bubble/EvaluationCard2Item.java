/*
 * Renders a multi-dimension rating evaluation card and submits one score per dimension.
 * createContentView inflates the card and adds a DimensionLayout to the satisfaction container
 * once per view. setMessage clears the remark text and binds the title and dimensions, then shows
 * either the editable draft (mStatus 0) or the submitted result. commitCard2 checks the draft in
 * mTemporary, requiring every dimension to be rated and a remark when one is required, then sends
 * an EvaluationCard2Result through BusinessManager. refreshUI forwards layout callbacks to the
 * message listener.
 */
package com.android.gmacs.chat.view.bubble;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.chat.view.widget.DimensionLayout;
import com.android.gmacs.chat.view.widget.EvaluationActionListener;
import com.android.gmacs.chat.view.widget.EvaluationCardTitleLayout;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Result;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.EvaluationDimensionResult;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.NetworkUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 自定义满意度评价2.0消息体
 */

public class EvaluationCard2Item extends BaseMessageView implements EvaluationActionListener {
    private TextView tipsView;
    private TextView remarkInfoView;
    private TextView commitView;
    private EvaluationCardTitleLayout titleLayout;
    private DimensionLayout dimensionLayout;
    private LinearLayout satisfyContainer;
    /**
     * Bound in setMessage and read by the click handlers and commitCard2.
     */
    private IMEvaluationCard2Msg evaluationMsg;
    private View line;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxMessageGroupViewWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_evaluation_card_item, parent, false);
        titleLayout = (EvaluationCardTitleLayout) mContentView.findViewById(R.id.titleContainer);
        satisfyContainer = (LinearLayout) mContentView.findViewById(R.id.satisfyContainer);
        remarkInfoView = (TextView) mContentView.findViewById(R.id.remarkInfo);
        line = mContentView.findViewById(R.id.line);
        tipsView = (TextView) mContentView.findViewById(R.id.tips);
        commitView = (TextView) mContentView.findViewById(R.id.commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                commitCard2();
            }
        });
        // Added eagerly here, unlike the lazily created satisfaction layout in
        // EvaluationCard1Item; setMessage only rebinds it.
        dimensionLayout = (DimensionLayout) inflater.inflate(R.layout.gmacs_dimension_container, satisfyContainer, false);
        satisfyContainer.addView(dimensionLayout);
        remarkInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Guarded so a tap before any message is bound does nothing.
                if (evaluationMsg != null) {
                    messageListener.openInputActivity(evaluationMsg);
                }
            }
        });
        return mContentView;
    }

    /**
     * 提交评价卡片选项
     */
    private void commitCard2() {
        // Offline taps stop here with a toast before any draft checks.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络不通,请重试");
            return;
        }
        EvaluationCard2Temporary temporary = evaluationMsg.mTemporary;
        if (temporary == null) {
            ToastUtil.showToast("请填写评价卡片");
            return;
        }

        // Quick reject when no dimension is rated at all; the loop below enforces that every
        // dimension has a score.
        if (temporary.mTemporaryHashMap == null || temporary.mTemporaryHashMap.size() == 0) {
            ToastUtil.showToast("请填选择维度");
            return;
        }
        // The remark requirement is set once for the whole card here, not per option as in the
        // single-choice card.
        if (evaluationMsg.mRemarkInfo.mRequired == 1) {
            if (TextUtils.isEmpty(temporary.mTemporaryRemark)) {
                ToastUtil.showToast("请您对本次填写本次评价");
                return;
            }

        }
        EvaluationCard2Result result = new EvaluationCard2Result();
        result.mExtra = evaluationMsg.extra;
        result.mRemark = temporary.mTemporaryRemark;
        result.mDimensions = new ArrayList<>();
        // Each dimension must have an entry in the draft map keyed by its mIndex; one missing
        // entry shows a toast and aborts, so a partially built result is never sent.
        for (int i = 0; i < evaluationMsg.mDimensions.size(); i++) {
            BaseEvaluationDimension dimension = evaluationMsg.mDimensions.get(i);
            if (temporary.mTemporaryHashMap.containsKey(dimension.mIndex)) {
                EvaluationDimensionResult dimensionResult = new EvaluationDimensionResult();
                // The submitted score is the stored value plus one, e.g. a stored 2 is sent as
                // score 3.
                dimensionResult.mScore = temporary.mTemporaryHashMap.get(dimension.mIndex) + 1;
                dimensionResult.mIndex = dimension.mIndex;
                dimensionResult.mTitle = dimension.mTitle;
                result.mDimensions.add(dimensionResult);
            } else {
                ToastUtil.showToast("请完善选择维度");
                return;
            }
        }
        Message imMessage = evaluationMsg.message;
        // Sent with the original message id, sender, receiver, show type and scene; only a
        // non-zero result code is surfaced, as a toast.
        BusinessManager.getInstance().commitEvaluationCard2Result(imMessage.mMsgId,
                imMessage.mSenderInfo,
                imMessage.mReceiverInfo,
                evaluationMsg.getShowType(),
                evaluationMsg.mBusScene,
                result,
                new ClientManager.CallBack() {
                    @Override
                    public void done(int code, String msg) {
                        if (code != 0) {
                            ToastUtil.showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);
        // Only the remark text is cleared; each branch below sets the commit state itself.
        resetViews();
        evaluationMsg = ((IMEvaluationCard2Msg) message);
        if (evaluationMsg.mStatus == 0) {
            titleLayout.setTitleAndTip(evaluationMsg.mTitle, "对方无法查看本次评价结果，请放心填写");
        } else {
            titleLayout.setTitleAndTip(evaluationMsg.mTitle, "");
        }
        // The listener is re-registered on every bind, after the dimensions are bound.
        dimensionLayout.bindData(evaluationMsg);
        dimensionLayout.setListener(this);
        // mStatus 0 is the editable state: remark entry, divider and commit are shown, and the
        // tips text is hidden.
        if (evaluationMsg.mStatus == 0) {
            tipsView.setVisibility(View.GONE);
            remarkInfoView.setVisibility(View.VISIBLE);
            if (evaluationMsg.mTemporary != null && !TextUtils.isEmpty(evaluationMsg.mTemporary.mTemporaryRemark)) {
                remarkInfoView.setText(evaluationMsg.mTemporary.mTemporaryRemark);
            }
            line.setVisibility(View.VISIBLE);
            commitView.setVisibility(View.VISIBLE);
            // Commit is enabled only when the draft map holds as many entries as there are
            // dimensions, e.g. 3 dimensions with 2 rated leaves it disabled and grey.
            if (evaluationMsg.mTemporary.mTemporaryHashMap.size() == evaluationMsg.mDimensions.size()) {
                if (evaluationMsg.mRemarkInfo.mRequired == 1) {
                    if (!TextUtils.isEmpty(evaluationMsg.mTemporary.mTemporaryRemark)) {
                        commitView.setClickable(true);
                        commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                    } else {
                        // With a required but empty remark, commit stays clickable but grey, so a
                        // tap reaches commitCard2 and gets the required-remark toast.
                        commitView.setClickable(true);
                        commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
                    }
                } else {
                    commitView.setClickable(true);
                    commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                }
            } else {
                commitView.setClickable(false);
                commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
            }
        } else {
            // Submitted card: commit and divider are hidden, and the remark shows only when the
            // stored result exists and has non-empty text.
            commitView.setVisibility(View.GONE);
            if (evaluationMsg.mEvaluationResult != null) {
                if (!TextUtils.isEmpty(evaluationMsg.mEvaluationResult.mRemark)) {
                    remarkInfoView.setVisibility(View.VISIBLE);
                    remarkInfoView.setText(evaluationMsg.mEvaluationResult.mRemark);
                } else {
                    remarkInfoView.setVisibility(View.GONE);
                }
            } else {
                remarkInfoView.setVisibility(View.GONE);
            }
            line.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置View
     */
    private void resetViews() {
        // Clears remark text left over from a previously bound message in a recycled view.
        remarkInfoView.setText("");
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.defaultMenuItems();
    }

    /**
     * EvaluationActionListener callback, registered on dimensionLayout in setMessage; forwards to
     * the message listener.
     */
    @Override
    public void refreshUI() {
        messageListener.refreshUI();
    }
}
