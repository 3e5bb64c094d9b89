/*
 * Supplies the tags view with one centred TextView per tag, reusing convertView when it is a
 * TextView. Colours are strings parsed by Color.parseColor. An empty or null colour leaves that
 * property as the view already had it.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.carlist.view.ListTagsView;

import java.util.List;

/**
 * Tags of a list row: coloured text on a coloured ground.
 */
public class ListTagAdapter extends ListTagsView.Adapter {

    /**
     * A tag's text and its colour strings, in forms Color.parseColor accepts such as "#FF6600". A
     * malformed string makes parseColor throw IllegalArgumentException.
     */
    public static class Tag {
        public String text;
        public String textColor;
        public String bgColor;
        public String borderColor;

        public Tag(String text, String textColor, String bgColor, String borderColor) {
            this.text = text;
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.borderColor = borderColor;
        }
    }

    private final Context mContext;
    private final List<Tag> mTags;

    public ListTagAdapter(Context context, List<Tag> tags) {
        mContext = context;
        mTags = tags;
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tag tag = mTags.get(position);
        // Any convertView that is not a TextView is dropped and a new TextView is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setText(tag.text);
        // Set only when given; otherwise the text keeps the view's current colour.
        if (!TextUtils.isEmpty(tag.textColor)) {
            view.setTextColor(Color.parseColor(tag.textColor));
        }
        if (!TextUtils.isEmpty(tag.bgColor)) {
            view.setBackgroundColor(Color.parseColor(tag.bgColor));
        }
        return view;
    }
}
