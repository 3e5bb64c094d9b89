/*
 * Shows public contacts as rows with an avatar and a name in the shared contact list item layout.
 * getView reuses a recycled row through the holder stored in its tag and rebinds both views from
 * the contact at that position. The layout's separator and line views are not set here.
 */
package com.android.gmacs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.pubcontact.PublicContactInfo;
import com.common.gmacs.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicContactAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor's argument, which is held without
     * copying.
     */
    private List<PublicContactInfo> contacts = new ArrayList<>();

    public PublicContactAdapter(Context context, List<PublicContactInfo> contacts) {
        mContext = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PublicContactHolder holder;
        // A fresh row is inflated and its views cached only when nothing is recycled.
        if (convertView == null) {
            holder = new PublicContactHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_contact_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (PublicContactHolder) convertView.getTag();
        }
        // The avatar URL is sized through makeUpUrl with AVATAR_SIZE on both sides, and the
        // default avatar covers loading and failure.
        holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(ImageUtil.makeUpUrl(contacts.get(position).getAvatar(), NetworkImageView.AVATAR_SIZE, NetworkImageView.AVATAR_SIZE));
        holder.nameView.setText(contacts.get(position).getUser_name());

        return convertView;
    }

    /**
     * Holds the two views bound per row and rides on the row through setTag.
     */
    private class PublicContactHolder {
        TextView nameView;
        NetworkImageView avatar;
    }
}
