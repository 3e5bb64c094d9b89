/*
 * Shows a card with an optional image, a title, a description and a row of labels; tapping
 * anywhere on it opens the card's action URL in a web view. setMessage fills the views and stores
 * the message as the content view's tag, which the click listener reads back. Label TextViews are
 * kept in labelViews across binds. New ones are created only when a message has more labels than
 * any bound before.
 */
package com.android.gmacs.chat.view.bubble;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.chat.view.widget.LabelView;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class UniversalCard2Content extends BaseMessageView {

    private NetworkImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private LabelView labelView;
    /**
     * Grows to the largest label count bound so far; entries are never removed, only hidden.
     */
    private ArrayList<TextView> labelViews = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card2_right, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card2_left, parent, false);
        }

        // Full maxWidth, with the height wrapped to content.
        mContentView.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
        imageView = (NetworkImageView) mContentView.findViewById(R.id.iv_card_img);
        titleView = (TextView) mContentView.findViewById(R.id.tv_card_title);
        descriptionView = (TextView) mContentView.findViewById(R.id.tv_card_content);
        labelView = (LabelView) mContentView.findViewById(R.id.label_view);
        // Reads the message from the tag set at the end of setMessage; with no tag the tap does
        // nothing.
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                IMUniversalCard2Msg tag = (IMUniversalCard2Msg) v.getTag();
                if (tag != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_url", tag.mCardActionUrl);
                    bundle.putString("extra_title", tag.mCardTitle);
                    StoragePaths.startWebView(mContentView.getContext(), bundle);
                }
            }
        });
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        IMUniversalCard2Msg universalMessage = (IMUniversalCard2Msg) message;
        titleView.setText(universalMessage.mCardTitle);
        descriptionView.setText(universalMessage.mCardContent);
        // An empty picture URL hides the image entirely; otherwise the same default drawable is
        // set as both the default and the error image.
        if (!TextUtils.isEmpty(universalMessage.mCardPictureUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setDefaultImageResId(R.drawable.wchat_universal_card_img_default)
                    .setErrorImageResId(R.drawable.wchat_universal_card_img_default)
                    .setImageUrl(ImageUtil.makeUpUrl(universalMessage.mCardPictureUrl, NetworkImageView.DEFAULT_IMAGE_SIZE, NetworkImageView.DEFAULT_IMAGE_SIZE));
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (universalMessage.mCardLabels != null && universalMessage.mCardLabels.length() > 0) {
            // 隐藏标签控件，标签个数不足时重用、超出时新建
            for (TextView textView : labelViews) {
                textView.setVisibility(View.GONE);
            }
            labelView.setVisibility(View.VISIBLE);
            // Example: a first card with 3 labels creates 3 views. A later one with 2 hides all 3
            // and shows the first 2, and one with 5 creates 2 more. Each new label sits in its own
            // horizontal LinearLayout inside labelView.
            for (int i = labelViews.size(); i < universalMessage.mCardLabels.length(); i++) {
                LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LinearLayout container = new LinearLayout(mContentView.getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView label = new TextView(mContentView.getContext());
                // The margin and padding are in pixels; the one-argument setTextSize takes sp.
                params.leftMargin = 6;
                label.setBackgroundColor(Color.parseColor("#e6f2fd"));
                label.setTextColor(Color.parseColor("#1d6ecb"));
                label.setTextSize(10);
                label.setPadding(10, 5, 10, 5);
                container.addView(label, params);
                labelView.addView(container, containerParams);
                labelViews.add(label);
            }
            // Only the first mCardLabels.length() views are shown again; any extras stay hidden by
            // the loop above.
            for (int ix = 0; ix < universalMessage.mCardLabels.length(); ++ix) {
                labelViews.get(ix).setVisibility(View.VISIBLE);
                labelViews.get(ix).setText(universalMessage.mCardLabels.optString(ix));
            }
        } else {
            // With no labels the whole label container is hidden, so the label views inside it
            // need no reset.
            labelView.setVisibility(View.GONE);
        }
        // Set last, after every field is filled, because the click listener reads the message from
        // this tag.
        mContentView.setTag(universalMessage);
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }
}
