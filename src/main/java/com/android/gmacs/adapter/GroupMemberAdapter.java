/*
 * Shows group members as contact rows with an avatar, a name and letter section headers, and
 * drives a PinnedHeaderListView through its callbacks. A member's section is the first letter of
 * its getSpellToCompare. getView shows a header above a row whose letter differs from the row
 * before, so sections come out whole only when the list is ordered by that spelling.
 * getPinnedHeaderState compares a row with the next one to decide whether the pinned header stays
 * or is pushed. configurePinnedHeader writes the row's letter into the pinned header view.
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
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.utils.ImageUtil;
import com.common.gmacs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderCallbacks {
    private Context mContext;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list, which
     * is not copied.
     */
    private List<GroupMember> members = new ArrayList<>();

    public GroupMemberAdapter(Context mContext, List<GroupMember> members) {
        this.mContext = mContext;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupMemberHolder holder;
        if (convertView == null) {
            holder = new GroupMemberHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_contact_list_item, parent, false);
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.separatorView = (TextView) convertView.findViewById(R.id.tv_separator);
            holder.lineView = convertView.findViewById(R.id.contact_item_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberHolder) convertView.getTag();
        }
        final GroupMember member = members.get(position);
        holder.nameView.setText(member.getNameToShow());
        // The avatar URL is passed through makeUpUrl with AVATAR_SIZE for both sides, with the
        // default avatar as placeholder and error image.
        holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(ImageUtil.makeUpUrl(member.avatar, NetworkImageView.AVATAR_SIZE, NetworkImageView.AVATAR_SIZE));
        holder.separatorView.setVisibility(View.VISIBLE);

        String firstLetter = StringUtil.getFirstLetter(member.getSpellToCompare());
        // Row 0 has no previous row, so it is compared against an empty string.
        String preFirstLetter = "";
        if (position - 1 >= 0) {
            preFirstLetter = StringUtil.getFirstLetter(members.get(position - 1).getSpellToCompare());
        }
        // A header appears on the first row and wherever the letter changes. For letters A, A, B,
        // row 0 shows "A", row 1 hides its header, and row 2 shows "B".
        if (position == 0 || !firstLetter.equals(preFirstLetter)) {
            holder.separatorView.setText(firstLetter);
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.separatorView.setVisibility(View.GONE);
        }
        // The divider line shows only between two rows of the same section. A row that starts a
        // section hides it, since the header sits above that row instead.
        if (!firstLetter.equals(preFirstLetter)) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class GroupMemberHolder {
        TextView nameView;
        NetworkImageView avatar;
        TextView separatorView;
        View lineView;
    }

    // 0: no header, 1: header shown, 2: header pushed up by the next section
    @Override
    public int getPinnedHeaderState(int i) {
        // Returning before the lookup avoids indexing into an empty list.
        if (members.size() == 0) {
            return 0;
        }

        String firstLetter = StringUtil.getFirstLetter(members.get(i).getSpellToCompare());
        String preFirstLetter = "";
        // Unlike getView, this looks forward: the last row compares against an empty string.
        if (i + 1 < members.size()) {
            preFirstLetter = StringUtil.getFirstLetter(members.get(i + 1).getSpellToCompare());
        }

        // For letters A, A, B, row 0 gives 1 because its neighbour shares "A", while rows 1 and 2
        // give 2 because the next letter differs or is absent.
        if (firstLetter.equals(preFirstLetter)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpha) {
        // The header shows the letter of the row at position, so it changes as each new section reaches the top.
        String firstLetter = StringUtil.getFirstLetter(members.get(position).getSpellToCompare());

        // The header view passed in must contain a tv_separator TextView, the same id the rows use
        // for their section letter.
        TextView textView = (TextView) view.findViewById(R.id.tv_separator);
        textView.setText(firstLetter);
    }
}
