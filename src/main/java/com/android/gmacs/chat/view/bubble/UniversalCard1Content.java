/*
 * Shows a card with a title and a body; tapping its detail area opens the card's action URL in a
 * web view, with the card title as the page title. setMessage fills the two text views and stores
 * the message as the detail view's tag, and onClick reads that tag back. The long-press menu has
 * only the shared entries, with no copy item.
 */
package com.android.gmacs.chat.view.bubble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.compress.StoragePaths;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class UniversalCard1Content extends BaseMessageView implements OnClickListener {

    private TextView titleTextView;
    private TextView contentTextView;
    private View detailView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card1_right, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card1_left, parent, false);
        }
        // The card is laid out at the full maxWidth, with its height wrapped to content.
        mContentView.setLayoutParams(new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT));
        titleTextView = (TextView) mContentView.findViewById(R.id.tv_card_content_title);
        contentTextView = (TextView) mContentView.findViewById(R.id.tv_card_content);
        detailView = mContentView.findViewById(R.id.rl_card_content_detail);
        detailView.setOnClickListener(this);
        // Long press on the detail area goes to the inherited longClickListener, so the message
        // menu still opens from the card.
        detailView.setOnLongClickListener(longClickListener);
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        IMUniversalCard1Msg universalMessage = (IMUniversalCard1Msg) message;
        titleTextView.setText(universalMessage.mCardTitle);
        contentTextView.setText(universalMessage.mCardContent);
        // onClick reads this tag, so it is set on every bind to open the current message's URL
        // rather than a previous one's.
        detailView.setTag(universalMessage);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // A view with no tag falls back to the base class click handling.
        IMUniversalCard1Msg msg = (IMUniversalCard1Msg) v.getTag();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", msg.mCardActionUrl);
            bundle.putString("extra_title", msg.mCardTitle);
            StoragePaths.startWebView(mContentView.getContext(), bundle);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }
}
