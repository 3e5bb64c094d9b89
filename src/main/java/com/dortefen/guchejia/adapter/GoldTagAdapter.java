/*
 * Supplies two-part tag views, a front label and a back label each with an optional text colour,
 * to an AutoSwitchLineAdapter-based layout. getView inflates a fresh item for the given position,
 * and bindView copies that position's Tag into it. A null tag list counts as empty in getCount and
 * getItem.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.cardetail.adapter.AutoSwitchLineAdapter;

import java.util.List;

/**
 * 标题部分的UI
 */
public class GoldTagAdapter extends AutoSwitchLineAdapter {
    private LayoutInflater inflater = null;
    private List<Tag> tags = null;
    private int textSize;

    public GoldTagAdapter(List<Tag> tags, Context context) {
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on every call, so no state from an
        // earlier tag can carry over.
        View view = inflater.inflate(R.layout.car_detail_title_tag_item, parent, false);

        bindView(tags.get(position), view);

        return view;
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    private void bindView(Tag tag, View view) {
        LinearLayout tagLy = (LinearLayout) view.findViewById(R.id.tag);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_tag_front);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_tag_back);

        // Each bound tag is made visible, whatever visibility the layout declares.
        tagLy.setVisibility(View.VISIBLE);

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // colour name it does not know or a malformed hex value. A null or empty colour keeps the
        // layout's default.
        if (!TextUtils.isEmpty(tag.textColorFront)) {
            titleTv.setTextColor(Color.parseColor(tag.textColorFront));
        }
        // Null or empty text leaves the layout's text in place rather than blanking the label.
        if (!TextUtils.isEmpty(tag.textFront)) {
            titleTv.setText(tag.textFront);
        }

        if (!TextUtils.isEmpty(tag.textColorBack)) {
            contentTv.setTextColor(Color.parseColor(tag.textColorBack));
        }
        if (!TextUtils.isEmpty(tag.textBack)) {
            contentTv.setText(tag.textBack);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Mutable data holder filled by the caller; bindView reads textFront, textBack, textColorFront
     * and textColorBack.
     */
    public static class Tag {
        public String textBack;
        public String strokeColor;
        public String borderColor;
        public String textColorFront;
        public String textColorBack;
        public String textFront;
    }
}
