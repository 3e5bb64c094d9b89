/*
 * Renders a single-choice satisfaction evaluation card in the chat list and submits the option the
 * user picked. createContentView inflates the card once and wires the commit and remark clicks.
 * setMessage rebinds the card for each message: it clears leftover state with resetViews, then
 * shows either the submitted result (non-zero mStatus) or the editable draft held in mTemporary.
 * The satisfaction sub-layout is inflated lazily on the first bind and reports changes back
 * through refreshUI, which asks the message listener to redraw. commitResult validates the draft
 * and sends it through BusinessManager, showing a toast only when the callback reports a non-zero
 * code.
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
import com.android.gmacs.chat.view.widget.EvaluationActionListener;
import com.android.gmacs.chat.view.widget.EvaluationCardTitleLayout;
import com.android.gmacs.chat.view.widget.EvaluationLabelsLayout;
import com.android.gmacs.chat.view.widget.SatisfyLayout;
import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationCard1Result;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.common.gmacs.parse.evaluation.EvaluationOptionResult;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.NetworkUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 自定义满意度评价消息体
 */

public class EvaluationCard1Item extends BaseMessageView implements EvaluationActionListener {
    private TextView tipsView;
    private TextView remarkInfoView;
    private TextView commitView;
    private EvaluationCardTitleLayout titleLayout;
    private SatisfyLayout satisfyLayout;
    private EvaluationLabelsLayout labelsLayout;
    private LinearLayout satisfyContainer;
    private View line;

    /**
     * Message bound by the latest setMessage call; the remark click handler and commitResult both
     * read it, so they act on whatever card was bound last.
     */
    private IMEvaluationCard1Msg evaluationMsg;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxMessageGroupViewWidth) {
        // The same card layout is used by EvaluationCard2Item; only the block placed into
        // satisfyContainer differs.
        mContentView = inflater.inflate(R.layout.gmacs_evaluation_card_item, parent, false);
        titleLayout = (EvaluationCardTitleLayout) mContentView.findViewById(R.id.titleContainer);
        satisfyContainer = (LinearLayout) mContentView.findViewById(R.id.satisfyContainer);
        labelsLayout = (EvaluationLabelsLayout) mContentView.findViewById(R.id.labelsContainer);
        tipsView = (TextView) mContentView.findViewById(R.id.tips);
        remarkInfoView = (TextView) mContentView.findViewById(R.id.remarkInfo);
        line = mContentView.findViewById(R.id.line);
        commitView = (TextView) mContentView.findViewById(R.id.commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // commitResult does its own validation, so a tap reaching it while the draft is
                // incomplete ends in a toast rather than a request.
                commitResult();
            }
        });
        remarkInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Opens the remark input screen through the message listener for the currently
                // bound card message.
                messageListener.openInputActivity(evaluationMsg);
            }
        });
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);
        // Clearing first stops a recycled view from keeping the previous message's remark text or
        // an enabled commit button.
        resetViews();
        evaluationMsg = ((IMEvaluationCard1Msg) message);
        // mStatus 0 is treated as the editable state: the reassurance tip is shown only then, and
        // the later branches follow the same split.
        if (evaluationMsg.mStatus == 0) {
            titleLayout.setTitleAndTip(evaluationMsg.mTitle, "对方无法查看本次评价结果，请放心填写");
        } else {
            titleLayout.setTitleAndTip(evaluationMsg.mTitle, "");
        }
        // Satisfaction options and labels are rebound on every call, in both the editable and the
        // submitted state.
        bindSatisfy(evaluationMsg);
        labelsLayout.bindData(evaluationMsg);

        // Submitted card: commit and divider are hidden, the tips text is shown, and the remark
        // appears only if the stored result has one.
        if (evaluationMsg.mStatus != 0) {
            remarkInfoView.setVisibility(View.GONE);
            commitView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            // Looks for the option whose mIndex equals the submitted option's index; if none
            // matches, the remark stays hidden because it was set to GONE just above.
            for (int i = 0; i < evaluationMsg.mEvaluationOptions.size(); i++) {
                EvaluationOption option = evaluationMsg.mEvaluationOptions.get(i);
                EvaluationCard1Result result = evaluationMsg.mEvaluationResult;
                if (result.mSelectOption.mIndex == option.mIndex) {
                    if (!TextUtils.isEmpty(result.mSelectOption.mRemark)) {
                        remarkInfoView.setVisibility(View.VISIBLE);
                        remarkInfoView.setText(result.mSelectOption.mRemark);
                    } else {
                        remarkInfoView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // Returning here keeps the draft logic below from touching a card that has already
            // been submitted.
            return;
        } else {
            tipsView.setVisibility(View.GONE);
            commitView.setVisibility(View.VISIBLE);
            // A draft option of -1 means nothing is chosen yet, so commit stays disabled and grey.
            if (evaluationMsg.mTemporary.mTemporaryOption == -1) {
                remarkInfoView.setVisibility(View.GONE);
                commitView.setClickable(false);
                commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
            } else {
                // Finds the option with the draft's index; if no option matches, commit keeps the
                // disabled grey state set by resetViews.
                for (int i = 0; i < evaluationMsg.mEvaluationOptions.size(); i++) {
                    EvaluationOption option = evaluationMsg.mEvaluationOptions.get(i);
                    if (evaluationMsg.mTemporary.mTemporaryOption == option.mIndex) {
                        // An option that requires a remark (mRequired == 1) enables commit only
                        // once the draft remark is non-empty, e.g. a chosen option with mRequired
                        // 1 and an empty remark leaves commit grey and unclickable.
                        if (option.mRemarkInfo != null && option.mRemarkInfo.mRequired == 1) {
                            if (TextUtils.isEmpty(evaluationMsg.mTemporary.mTemporaryRemark)) {
                                commitView.setClickable(false);
                                commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
                            } else {
                                commitView.setClickable(true);
                                commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                            }
                        } else {
                            commitView.setClickable(true);
                            commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_label_select));
                        }
                        // The remark entry is shown as soon as a matching option is chosen,
                        // whether or not a remark is required.
                        remarkInfoView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            line.setVisibility(View.VISIBLE);
            // Restores any draft remark, since resetViews emptied the text.
            if (evaluationMsg.mTemporary != null && !TextUtils.isEmpty(evaluationMsg.mTemporary.mTemporaryRemark)) {
                remarkInfoView.setText(evaluationMsg.mTemporary.mTemporaryRemark);
            }
        }
    }

    /**
     * 重置View
     */
    private void resetViews() {
        // Commit starts disabled and grey; setMessage enables it only when the draft is complete.
        remarkInfoView.setText("");
        commitView.setClickable(false);
        commitView.setTextColor(mContentView.getResources().getColor(R.color.evaluation_satisfy_unSelect));
    }

    /**
     * 提交评价卡片选项
     */
    private void commitResult() {
        // Checked first, so an offline tap never reaches the draft checks.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast("网络不通,请重试");
            return;
        }
        EvaluationCard1Temporary temporary = evaluationMsg.mTemporary;
        if (temporary == null) {
            ToastUtil.showToast("请填写评价卡片");
            return;
        }
        // -1 is the "no option chosen" marker also used in setMessage.
        if (temporary.mTemporaryOption == -1) {
            ToastUtil.showToast("请填选择满意度");
            return;
        }
        // The draft option value is used directly as a position in mEvaluationOptions to fetch the
        // option.
        EvaluationOption option = evaluationMsg.mEvaluationOptions.get(temporary.mTemporaryOption);
        // Same rule that setMessage uses to enable commit: a required remark must be non-empty
        // before anything is sent.
        if (option != null && option.mRemarkInfo != null && option.mRemarkInfo.mRequired == 1) {
            if (TextUtils.isEmpty(temporary.mTemporaryRemark)) {
                ToastUtil.showToast("请您对本次填写本次评价");
                return;
            }

        }
        // Builds the submission from the draft: extra data from the message, then the option's
        // index, labels and remark, plus the title and level taken from the option list.
        EvaluationCard1Result result = new EvaluationCard1Result();
        result.mExtra = evaluationMsg.extra;
        EvaluationOptionResult optionResult = new EvaluationOptionResult();
        optionResult.mIndex = evaluationMsg.mTemporary.mTemporaryOption;
        optionResult.mLabels = evaluationMsg.mTemporary.mTemporaryLabels;
        optionResult.mTitle = evaluationMsg.mEvaluationOptions.get(temporary.mTemporaryOption).mTitle;
        optionResult.mLevel = evaluationMsg.mEvaluationOptions.get(temporary.mTemporaryOption).mLevel;
        optionResult.mRemark = evaluationMsg.mTemporary.mTemporaryRemark;
        result.mSelectOption = optionResult;
        Message imMessage = evaluationMsg.message;
        // Sent with the original message id, sender, receiver, show type and business scene; the
        // callback only toasts the server message on a non-zero code and makes no UI change here.
        BusinessManager.getInstance().commitEvaluationCard1Result(imMessage.mMsgId,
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

    /**
     * 绑定满意度选项
     */
    private void bindSatisfy(final IMEvaluationCard1Msg imEvaluationCard1Msg) {
        // Inflated once per item view and kept for later binds; registering this as listener
        // routes selection changes to refreshUI.
        if (satisfyLayout == null) {
            satisfyLayout = (SatisfyLayout) LayoutInflater.from(mContentView.getContext()).
                    inflate(R.layout.gmacs_evaluation_satisfy, satisfyContainer, false);
            satisfyContainer.addView(satisfyLayout);
            satisfyLayout.setListener(this);
        }
        // Rebinding on each call lets a recycled view show the new message's options.
        satisfyLayout.bindData(imEvaluationCard1Msg);
    }

    /**
     * EvaluationActionListener callback from the sub-layouts; forwards to the message listener
     * only when one is set.
     */
    @Override
    public void refreshUI() {
        if (messageListener != null) {
            messageListener.refreshUI();
        }
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.defaultMenuItems();
    }
}
