/*
 * Renders a card message bubble with a title, a body text and one picture scaled to the bubble's
 * width, and opens the card's action URL in a web view when the action area is tapped.
 * createContentView must run first: it inflates the left or right layout by sender, stores the
 * width and wires the listeners. setMessage then fills the views and stores the message as the
 * action area's tag, which onClick reads back.
 */
package com.android.gmacs.chat.view.bubble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 点击卡片区域时跳转至目的页面。
 */

public class UniversalCard3Item extends BaseMessageView implements View.OnClickListener{

    private TextView tv_title;
    private TextView tv_content;
    private NetworkImageView ivPicture;
    /**
     * Bubble width passed to createContentView; setMessage subtracts the content view's horizontal
     * padding from it to size the picture.
     */
    private int maxWidth;

    private RelativeLayout rlAction;

    // 创建与具体内容相关的View
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parentView, int maxContentWidth) {
        this.maxWidth = maxContentWidth;
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card3_right, parentView, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card3_left, parentView, false);
        }
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxContentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        ivPicture = (NetworkImageView)mContentView.findViewById(R.id.iv_pic);
        tv_content = (TextView) mContentView.findViewById(R.id.tv_content);

        rlAction = (RelativeLayout)mContentView.findViewById(R.id.rl_action);
        rlAction.setOnClickListener(this);
        rlAction.setOnLongClickListener(longClickListener);
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage imMessage) {
        super.setMessage(imMessage);
        IMUniversalCard3Msg msg = (IMUniversalCard3Msg)imMessage;
        tv_title.setText(msg.cardTitle);
        tv_content.setText(msg.cardContent);
        // The picture fills the padded width and keeps the source aspect ratio: maxWidth 600 with
        // 20 px padding on each side gives width 560, and an 800 by 400 source then gives height
        // 560 * 400 / 800 = 280.
        int pictureWidth = maxWidth - mContentView.getPaddingLeft() - mContentView.getPaddingRight();
        int pictureHeight = (int) (1.0f * pictureWidth * msg.cardPictureHeight / msg.cardPictureWidth);
        ivPicture.setViewHeight(pictureHeight)
                .setViewWidth(pictureWidth);
        // The cast requires the picture's parent in both layouts to be a LinearLayout; the same
        // size goes to the layout params and to NetworkImageView, so the requested image and the
        // drawn area match.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivPicture.getLayoutParams();
        params.width = pictureWidth;
        params.height = pictureHeight;
        ivPicture.setLayoutParams(params);
        // A light grey color shows while loading and on error; makeUpUrl takes the height before
        // the width.
        ivPicture.setDefaultImageResId(R.color.light_grey)
                .setErrorImageResId(R.color.light_grey)
                .setImageUrl(ImageUtil.makeUpUrl(msg.cardPictureUrl, pictureHeight, pictureWidth));
        // The tag carries the bound message to onClick, because the single listener otherwise has
        // no link to the message.
        rlAction.setTag(msg);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // A null tag means no message has been bound yet, and the tap falls through to the base
        // class handling.
        IMUniversalCard3Msg msg = (IMUniversalCard3Msg)view.getTag();
        if(msg != null){
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", msg.cardActionUrl);
            bundle.putString("extra_title", msg.cardTitle);
            StoragePaths.startWebView(mContentView.getContext(), bundle);
        }else{
            super.onClick(view);
        }
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }
}
