/*
 * Shows users as contact rows with an avatar, a name and letter section headers, and serves as the
 * callback source for a PinnedHeaderListView. Each user's section letter comes from
 * StringUtil.getFirstLetter of getSpellToCompare. Rows compare with the previous user to place
 * headers, which groups sections correctly only if the list is already ordered by that spelling.
 * The pinned-header callbacks compare with the next user to report whether the floating header
 * stays or is pushed, and they label it with the row's letter.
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
import com.android.gmacs.widget.PinnedHeaderListView;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.utils.ImageUtil;
import com.common.gmacs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderCallbacks {
    private Context mContext;
    /**
     * The default empty list is overwritten in the constructor by the caller's list, with no copy
     * made.
     */
    private List<UserInfo> users = new ArrayList<>();

    public UserInfoAdapter(Context mContext, List<UserInfo> users) {
        this.mContext = mContext;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserHolder holder;
        if (convertView == null) {
            holder = new UserHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_contact_list_item, parent, false);
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.separatorView = (TextView) convertView.findViewById(R.id.tv_separator);
            holder.lineView = convertView.findViewById(R.id.contact_item_line);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        final UserInfo user = users.get(position);
        holder.nameView.setText(user.getNameToShow());
        // The avatar URL is rewritten by makeUpUrl to AVATAR_SIZE by AVATAR_SIZE, with the default
        // avatar as both placeholder and error image.
        holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(ImageUtil.makeUpUrl(user.getAvatar(), NetworkImageView.AVATAR_SIZE, NetworkImageView.AVATAR_SIZE));
        holder.separatorView.setVisibility(View.VISIBLE);

        String firstLetter = StringUtil.getFirstLetter(user.getSpellToCompare());
        // Position 0 keeps this empty string, since there is no earlier user to compare.
        String preFirstLetter = "";
        if (position - 1 >= 0) {
            preFirstLetter = StringUtil.getFirstLetter(users.get(position - 1).getSpellToCompare());
        }
        // With users spelled Anna, Alex, Bob, rows 0 and 2 show headers "A" and "B", and row 1
        // hides its header.
        if (position == 0 || !firstLetter.equals(preFirstLetter)) {
            holder.separatorView.setText(firstLetter);
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }
        // The line separates rows only inside a section; the first row of a section hides it
        // because the header already divides it from the row above.
        if (!firstLetter.equals(preFirstLetter)) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class UserHolder {
        TextView nameView;
        NetworkImageView avatar;
        TextView separatorView;
        View lineView;
    }

    // 0: no header, 1: header shown, 2: header pushed up by the next section
    @Override
    public int getPinnedHeaderState(int i) {
        // An empty list reports no header rather than indexing past the end.
        if (users.size() == 0) {
            return 0;
        }

        String firstLetter = StringUtil.getFirstLetter(users.get(i).getSpellToCompare());
        String preFirstLetter = "";
        // The comparison looks at the following user, so the last row is compared with an empty
        // string.
        if (i + 1 < users.size()) {
            preFirstLetter = StringUtil.getFirstLetter(users.get(i + 1).getSpellToCompare());
        }

        // For letters A, A, B, row 0 yields 1, and row 1 yields 2 because the next section starts
        // right after it.
        if (firstLetter.equals(preFirstLetter)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
        // The pinned header takes the letter of the row at position.
        String firstLetter = StringUtil.getFirstLetter(users.get(position).getSpellToCompare());

        // The header view must hold a tv_separator TextView for the letter to land in.
        TextView textView = (TextView) view.findViewById(R.id.tv_separator);
        textView.setText(firstLetter);
    }
}
