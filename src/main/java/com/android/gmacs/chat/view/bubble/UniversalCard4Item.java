/*
 * Renders a card message with a title, a cover picture scaled to the bubble width and a variable
 * list of sub-item rows, each with its own picture, text and separator. Row views are created
 * lazily by ensureItemViews, kept in parallel arrays indexed by row, and reused on later bindings;
 * surplus rows are hidden instead of removed. The cover and each row carry a tag, either the whole
 * message or one content item. onClick uses the tag's type to pick which action URL and title open
 * in the web view.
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
import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.utils.GmacsUtils;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class UniversalCard4Item extends BaseMessageView implements View.OnClickListener {

    /**
     * Row pictures are requested square at 48 dp converted to pixels.
     */
    private final int itemImageSize = GmacsUtils.dipToPixel(48);

    private TextView tvTitle;
    private NetworkImageView ivCover;
    private LinearLayout llContainer;
    /**
     * ivItems, tvItems and separators are parallel arrays: index i in each belongs to the same
     * row, which is also child i of llContainer.
     */
    private NetworkImageView[] ivItems;
    private TextView[] tvItems;
    private View[] separators;
    /**
     * Number of rows created so far and the filled length of the three arrays; it only grows.
     */
    private int itemCount;
    private int contentWidth;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parentView, int maxContentWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card4_right, parentView, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card4_left, parentView, false);
        }
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxContentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Computed once from the padding here, so setMessage needs createContentView to have run
        // first.
        contentWidth = maxContentWidth - mContentView.getPaddingLeft() - mContentView.getPaddingRight();
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        ivCover = (NetworkImageView) mContentView.findViewById(R.id.iv_pic);
        ivCover.setOnClickListener(this);
        ivCover.setOnLongClickListener(longClickListener);
        llContainer = (LinearLayout) mContentView.findViewById(R.id.ll_container);
        return mContentView;
    }

    private View createContentItemView(LayoutInflater inflater) {
        // Inflating against llContainer with attachToRoot false keeps the row's XML layout params;
        // the explicit addView appends it, so child order follows creation order.
        View view = inflater.inflate(R.layout.gmacs_universal_card4_contentarray_item, llContainer, false);
        llContainer.addView(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(longClickListener);
        return view;
    }

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);
        IMUniversalCard4Msg msg = (IMUniversalCard4Msg) message;
        tvTitle.setText(msg.cardTitle);
        // The cover keeps the source aspect ratio at full content width: contentWidth 560 and an
        // 800 by 400 source give 560 / 800 * 400 = 280.
        int coverHeight = (int) (1.0f * contentWidth / msg.cardPictureWidth * msg.cardPictureHeight);
        ivCover.setViewHeight(coverHeight).setViewWidth(contentWidth);
        // The cast requires the cover's parent in both layouts to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        params.width = contentWidth;
        params.height = coverHeight;
        ivCover.setLayoutParams(params);
        ivCover.setDefaultImageResId(R.color.light_grey)
                .setErrorImageResId(R.color.light_grey)
                .setImageUrl(ImageUtil.makeUpUrl(msg.cardPictureUrl, coverHeight, contentWidth));
        ivCover.setTag(msg);
        if (msg.cardContentItems != null) {
            int childCount = msg.cardContentItems.length;
            // Rows are grown before the loop so that every index below childCount has views in all
            // three arrays.
            ensureItemViews(childCount);
            int i;
            for (i = 0; i < childCount; i++) {
                // Only the last visible row hides its separator; INVISIBLE keeps that row the same
                // height as the others.
                if (i == childCount - 1) {
                    separators[i].setVisibility(View.INVISIBLE);
                } else {
                    separators[i].setVisibility(View.VISIBLE);
                }
                tvItems[i].setText(msg.cardContentItems[i].cardSubTitle);
                ivItems[i].setDefaultImageResId(R.color.light_grey)
                        .setErrorImageResId(R.color.light_grey)
                        .setImageUrl(ImageUtil.makeUpUrl(msg.cardContentItems[i].cardSubPictureUrl, itemImageSize, itemImageSize));
                llContainer.getChildAt(i).setVisibility(View.VISIBLE);
                // The row tag is one content item, which onClick tells apart from the
                // whole-message tag on the cover.
                llContainer.getChildAt(i).setTag(msg.cardContentItems[i]);
            }
            // Rows left over from a longer earlier message are hidden: with 3 rows created and 2
            // items now, rows 0 and 1 are rebound and row 2 becomes GONE.
            if (i < itemCount) {
                for (; i < itemCount; i++) {
                    llContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            // Without content items every created row is hidden; none are removed.
            for (int i = 0; i < itemCount; i++) {
                llContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grows the arrays to childCount, copying existing row references so built rows are kept, and
     * inflates only the missing rows; a smaller or equal count changes nothing.
     */
    private void ensureItemViews(int childCount) {
        if (itemCount < childCount) {
            ivItems = (NetworkImageView[]) copyArray(ivItems, new NetworkImageView[childCount]);
            tvItems = (TextView[]) copyArray(tvItems, new TextView[childCount]);
            separators = (View[]) copyArray(separators, new View[childCount]);
            LayoutInflater inflater = LayoutInflater.from(mContentView.getContext());
            View view;
            for (int i = itemCount; i < childCount; i++) {
                view = createContentItemView(inflater);
                ivItems[i] = (NetworkImageView) view.findViewById(R.id.iv_item);
                separators[i] = view.findViewById(R.id.separation);
                tvItems[i] = (TextView) view.findViewById(R.id.tv_item);
            }
            itemCount = childCount;
        }
    }

    /**
     * Copies src into the front of target and returns target; a null src, before any rows exist,
     * leaves target all null. target must be at least as long as src.
     */
    private Object[] copyArray(Object[] src, Object[] target) {
        if (src != null) {
            System.arraycopy(src, 0, target, 0, src.length);
        }
        return target;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        Object msg = v.getTag();
        // The tag's runtime type picks the route; any other tag, null included, goes to the base
        // handler.
        if (msg instanceof IMUniversalCard4Msg) {
            Bundle bundle = new Bundle();
            IMUniversalCard4Msg item = (IMUniversalCard4Msg) msg;
            bundle.putString("extra_url", item.cardActionUrl);
            bundle.putString("extra_title", item.cardTitle);
            StoragePaths.startWebView(mContentView.getContext(), bundle);
        } else if (msg instanceof IMUniversalCard4Msg.CardContentItem) {
            Bundle bundle = new Bundle();
            IMUniversalCard4Msg.CardContentItem item = (IMUniversalCard4Msg.CardContentItem) msg;
            bundle.putString("extra_url", item.cardSubActionUrl);
            bundle.putString("extra_title", item.cardSubTitle);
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
