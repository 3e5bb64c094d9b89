/*
 * ListTagsView adapter built from the same parallel brand and system lists that
 * GoldDetailTagAdapter takes. The constructor zips them into Tag objects with fixed colours.
 * getView reuses convertView through a ViewHolder stored in the view's tag.
 */
package com.dortefen.guchejia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.view.ListTagsView;

import java.util.ArrayList;

public class GoldValuerDetailTagAdpter extends ListTagsView.Adapter {

    /**
     * Colours are kept as strings and are only parsed when a view is bound.
     */
    public static class Tag {
        public String textBrand;
        public String brandColor;
        public String textSystem;
        public String systemColor;

        public Tag(String textBrand, String brandColor, String textSystem, String systemColor) {
            this.textBrand = textBrand;
            this.brandColor = brandColor;
            this.textSystem = textSystem;
            this.systemColor = systemColor;
        }
    }

    /**
     * Cached in each item view's tag so recycled views skip findViewById.
     */
    public static class ViewHolder {
        TextView tvBrand;
        TextView tvSystem;
    }

    private ArrayList<Tag> mTags;
    private LayoutInflater mInflater;

    public GoldValuerDetailTagAdpter(Context context, ArrayList<String> mTagBrandList, ArrayList<StringBuffer> mTagSystemList) {
        ArrayList<Tag> mTagList = new ArrayList<>();
        // The loop is bounded by the brand list, so the system list must be at least as long or
        // get(i) throws. With 3 brands and 4 systems, 3 tags are built and the fourth system is
        // ignored.
        for (int i = 0; i < mTagBrandList.size(); i++) {
            // Every tag gets the same pair of colours: #333333 for the brand and #666666 for the
            // system text.
            Tag tag = new Tag(mTagBrandList.get(i), "#333333", mTagSystemList.get(i).toString(), "#666666");
            mTagList.add(tag);
        }

        mInflater = LayoutInflater.from(context);
        mTags = mTagList;
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and given a holder only when nothing is recycled. The cast below
        // relies on every convertView having been created here with its ViewHolder attached.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gold_detail_tag_item, parent, false);
            ViewHolder vh = new ViewHolder();
            vh.tvBrand = (TextView) convertView.findViewById(R.id.tv_tag_item_brand);
            vh.tvSystem = (TextView) convertView.findViewById(R.id.tv_tag_item_system);
            convertView.setTag(vh);
        }

        Tag tag = mTags.get(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.tvBrand.setText(tag.textBrand);
        // Colours are reapplied on every bind, so a recycled view takes the current tag's colours.
        vh.tvBrand.setTextColor(Color.parseColor(tag.brandColor));
        vh.tvSystem.setText(tag.textSystem);
        vh.tvSystem.setTextColor(Color.parseColor(tag.systemColor));

        return convertView;
    }

}
