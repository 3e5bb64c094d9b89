/*
 * Renders a list card: a vertical stack of item rows, each with a title, a body, an optional
 * picture and a set of text labels, plus a "more" area that opens the card's list URL in a web
 * view. createContentView inflates the sender-specific layout and wires the more area. setMessage
 * hides every existing row, grows the row views if the message has more items than rows built so
 * far, and rebinds the first rows. Row views and label TextViews are created on demand and kept
 * across bindings, so later messages mostly toggle visibility and text.
 */
package com.android.gmacs.chat.view.bubble;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.chat.view.widget.LabelView;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UniversalCard5Item extends BaseMessageView {

    private RelativeLayout rlMore;
    private LinearLayout llCardItems;
    /**
     * Parallel arrays: index i in each refers to views inside itemLayouts.get(i).
     */
    private TextView[] titleViews;
    private TextView[] contentViews;
    private NetworkImageView[] pictureViews;
    private LabelView[] labelViews;

    @ColorInt
    private final int labelBackgroundColor = 0xffe6f2fd;
    @ColorInt
    private final int labelTextColor = 0xff1d6ecb;
    private List<RelativeLayout> itemLayouts = new ArrayList<>();
    /**
     * Number of rows built so far; equals itemLayouts.size() and the filled length of the arrays.
     */
    private int itemCount;
    /**
     * Maps a row index to the label TextViews already created for that row, so a row reused by a
     * later message reuses its labels.
     */
    private SparseArray<ArrayList<TextView>> labelCache = new SparseArray<>();

    @Override
    public void setMessage(IMMessage message) {
        super.setMessage(message);
        // Casts this.message, which super.setMessage has just set, rather than the parameter.
        IMUniversalCard5Msg msg = (IMUniversalCard5Msg) this.message;

        // 更多按钮点击行为
        rlMore.setTag(msg);

        if (msg.mCardContentItems != null && msg.mCardContentItems.size() > 0) {
            // All rows are hidden first so rows beyond the new item count stay hidden; the loop
            // below shows only indices below size().
            for (RelativeLayout layout : itemLayouts) {
                layout.setVisibility(View.GONE);
            }
            ensureCardViews(msg.mCardContentItems.size());
            for (int i = 0; i < msg.mCardContentItems.size(); i++) {
                itemLayouts.get(i).setVisibility(View.VISIBLE);
                bindLabels(i, msg.mCardContentItems.get(i).cardLabels);

                titleViews[i].setText(msg.mCardContentItems.get(i).cardSubTitle);
                contentViews[i].setText(msg.mCardContentItems.get(i).cardSubContent);

                // Rows are reused, so the picture's visibility is set both ways on every binding;
                // a null or empty URL hides it.
                if (!TextUtils.isEmpty(msg.mCardContentItems.get(i).cardSubPictureUrl)) {
                    pictureViews[i].setVisibility(View.VISIBLE);
                    // The default drawable shows while loading and on error; both sides of the
                    // requested size are NetworkImageView.DEFAULT_IMAGE_SIZE.
                    pictureViews[i].setDefaultImageResId(R.drawable.wchat_universal_card_img_default)
                            .setErrorImageResId(R.drawable.wchat_universal_card_img_default)
                            .setImageUrl(ImageUtil.makeUpUrl(msg.mCardContentItems.get(i).cardSubPictureUrl,
                                    NetworkImageView.DEFAULT_IMAGE_SIZE, NetworkImageView.DEFAULT_IMAGE_SIZE));
                } else {
                    pictureViews[i].setVisibility(View.GONE);
                }

            }
        } else {
            // With a null or empty item list every row is hidden; none are removed.
            for (RelativeLayout layout : itemLayouts) {
                layout.setVisibility(View.GONE);
            }
        }
        mContentView.setTag(msg);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parentView, int maxContentWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card5_right, parentView, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_universal_card5_left, parentView, false);
        }
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxContentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(layoutParams);
        rlMore = (RelativeLayout) mContentView.findViewById(R.id.rl_more);
        llCardItems = (LinearLayout) mContentView.findViewById(R.id.ll_card_item);

        // The listener reads the message from the tag setMessage puts on rlMore; before any
        // binding the tag is null and a tap does nothing. The page title is the fixed "查看更多".
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                IMUniversalCard5Msg msg = (IMUniversalCard5Msg)v.getTag();
                if(msg != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_url", msg.mCardListUrl);
                    bundle.putString("extra_title", "查看更多");
                    StoragePaths.startWebView(mContentView.getContext(), bundle);
                }
            }
        });
        rlMore.setOnLongClickListener(longClickListener);
        return mContentView;
    }

    /**
     * Shows one row's labels, creating TextViews only when the row has more labels than it has
     * ever had. A row that earlier built 3 labels and now gets 1 hides all 3, creates none, and
     * shows only the first with the new text. A null or empty array hides the row's LabelView.
     * ensureCardViews must already have built row index.
     */
    private void bindLabels(int index, JSONArray labels) {
        if (labels != null && labels.length() > 0) {
            ArrayList<TextView> textViews = labelCache.get(index);
            if (textViews == null) {
                textViews = new ArrayList<>();
            }

            for (TextView view : textViews) {
                view.setVisibility(View.GONE);
            }
            labelViews[index].setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams rowLayoutParams;
            LinearLayout layout;
            LinearLayout.LayoutParams layoutParams;
            // Each new label gets its own horizontal LinearLayout inside the LabelView; margins
            // and padding are raw pixels, and setTextSize(10) is in sp.
            for (int i = textViews.size(); i < labels.length(); i++) {

                rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout = new LinearLayout(mContentView.getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(mContentView.getContext());
                layoutParams.setMargins(6, 3, 3, 6);
                textView.setBackgroundColor(labelBackgroundColor);
                textView.setTextColor(labelTextColor);
                textView.setTextSize(10);
                textView.setPadding(10, 5, 10, 5);
                layout.addView(textView, layoutParams);
                labelViews[index].addView(layout, rowLayoutParams);
                textViews.add(textView);
                // Registers the list the first time a row gets labels; later iterations put the
                // same list again.
                labelCache.put(index, textViews);
            }
            // After the creation loop the list holds at least labels.length() views, so get(i)
            // stays in range.
            for (int i = 0; i < labels.length(); i++) {
                textViews.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setText(labels.optString(i));
            }
        } else {
            labelViews[index].setVisibility(View.GONE);
        }
    }

    /**
     * Copies existing references into larger arrays and builds rows only for the new indices;
     * nothing changes when childCount is not larger than itemCount.
     */
    private void ensureCardViews(int childCount) {
        if (itemCount < childCount) {
            pictureViews = (NetworkImageView[]) copyArray(pictureViews, new NetworkImageView[childCount]);
            titleViews = (TextView[]) copyArray(titleViews, new TextView[childCount]);
            contentViews = (TextView[]) copyArray(contentViews, new TextView[childCount]);
            labelViews = (LabelView[]) copyArray(labelViews, new LabelView[childCount]);

            for (int i = itemCount; i < childCount; i++) {
                // addItemLayout appends to itemLayouts, so the new row is found at index i just
                // below.
                addItemLayout();
                titleViews[i] = (TextView) itemLayouts.get(i).findViewById(R.id.tv_card_title);
                contentViews[i] = (TextView) itemLayouts.get(i).findViewById(R.id.tv_card_content);
                pictureViews[i] = (NetworkImageView) itemLayouts.get(i).findViewById(R.id.iv_card_img);
                labelViews[i] = (LabelView) itemLayouts.get(i).findViewById(R.id.label_view);
            }
            itemCount = childCount;
        }
    }

    private Object[] copyArray(Object[] src, Object[] target) {
        if (src != null) {
            System.arraycopy(src, 0, target, 0, src.length);
        }
        return target;
    }

    private void addItemLayout() {
        // Inflated with a null parent, so the row root's XML layout attributes are not applied and
        // addView gives it the LinearLayout's default params.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContentView.getContext()).inflate(R.layout.gmacs_universal_card5_layout, null);
        llCardItems.addView(layout);
        itemLayouts.add(layout);
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        return MessageMenus.buildMenuItems(message);
    }
}
