/*
 * Base screen for choosing members of a group. It shows the group's members sorted by pinyin in a
 * pinned-header list, with a search entry row and an empty row as list headers and a side letter
 * index for jumping. onCreate sets the title bar and layout, then hands off to the subclass's
 * initContentView, and initView wires the views and listeners. updateUi refills the shared members
 * list from userInfo when it is a Group, drops the current user, sorts the list and rebuilds the
 * index letters. The adapter is built over the same list object. Subclasses supply initContentView
 * and the search entry listener, and can use selectedIds.
 */
package com.android.gmacs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.GroupMemberAdapter;
import com.android.gmacs.widget.FastLetterIndexView;
import com.android.gmacs.widget.PinnedHeaderListView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.PinyinComparator;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class BaseSelectUserMemberActivity extends UserInfoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected TextView tvTitle;
    protected PinnedHeaderListView contactListView;
    private RelativeLayout searchEntryView;
    protected FastLetterIndexView letterIndexView;
    protected TextView letterToastView;
    protected GroupMemberAdapter memberAdapter;
    /**
     * The adapter is given this list object, so updateUi clears and refills it in place rather
     * than assigning a new list.
     */
    protected List<GroupMember> members = new ArrayList<>();
    protected LinearLayout emptyHeaderView;
    /**
     * Null until a subclass sets it, and onClick calls it unguarded, so it must be set before the
     * search entry can be tapped.
     */
    protected SearchEntryClickListener searchEntryClickListener = null;
    /**
     * Not read in this class; it is cleared and set to null in onDestroy.
     */
    protected HashSet<String> selectedIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        setTitleBarDelegateResId(R.layout.wchat_group_add_from_contacts_title);
        setContentView(R.layout.wchat_activity_select_group_member);
        // Runs after setContentView so the subclass can look up views in the inflated layout.
        initContentView();
    }

    protected abstract void initContentView();

    @Override
    protected void initView() {
        tvTitle = (TextView) mTitleBarDelegate.findViewById(R.id.tv_title);
        mTitleBarDelegate.findViewById(R.id.title_bar_confirm).setVisibility(View.GONE);
        contactListView = findViewById(R.id.pinnedheaderlistview_contacts);
        // The list is passed as parent only so the row gets list layout params; attachToRoot is
        // false because addHeaderView attaches it.
        searchEntryView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.wchat_search_entry, contactListView, false);
        searchEntryView.setOnClickListener(this);
        contactListView.addHeaderView(searchEntryView);
        emptyHeaderView = new LinearLayout(this);
        // The search entry and this empty layout make two headers, and the header count is used
        // below to convert between list and adapter positions.
        contactListView.addHeaderView(emptyHeaderView);
        letterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
        letterToastView = (TextView) findViewById(R.id.tv_toast_index);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View pinnedHeaderView = mInflater.inflate(R.layout.gmacs_item_list_separators, contactListView, false);
        contactListView.setPinnedHeaderView(pinnedHeaderView);
        contactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (contactListView != null) {
                    // firstVisibleItem counts header rows, so the header count is subtracted to
                    // get the adapter index, e.g. first visible 5 with 2 headers gives item 3.
                    contactListView.updatePinnedHeader(firstVisibleItem - contactListView.getHeaderViewsCount());
                }
            }
        });
        contactListView.setOnItemClickListener(this);
        memberAdapter = new GroupMemberAdapter(this, members);
        contactListView.setAdapter(memberAdapter);
        letterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {
            @Override
            public void onLetterTouched(MotionEvent event, int position, String text) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On lift or cancel the letter bubble stays up for 500 ms before hiding;
                        // on down it is shown at once.
                        letterToastView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                letterToastView.setVisibility(View.GONE);
                            }
                        }, 500L);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        letterToastView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The text is only updated while the bubble is visible, which covers move events
                // after a down.
                if (letterToastView.getVisibility() == View.VISIBLE) {
                    letterToastView.setText(text);
                }
                // Linear scan for the first member whose sort key's letter matches the touched
                // letter. The key prefers the remark name, then the group nickname, then the name,
                // using its spelling when present and otherwise the raw text prefixed with "#";
                // e.g. no remark, nickname "Tom" and no nickname spelling gives "#Tom".
                for (int i = 0; i < members.size(); i++) {
                    GroupMember contactInfo = members.get(i);
                    String compareString = StringUtil.getAlpha(!TextUtils.isEmpty(contactInfo.remark.remark_name)
                            ? (!TextUtils.isEmpty(contactInfo.remark.remark_spell) ? contactInfo.remark.remark_spell : ("#" + contactInfo.remark.remark_name))
                            : (!TextUtils.isEmpty(contactInfo.getGroupNickName())
                            ? (!TextUtils.isEmpty(contactInfo.getGroupNickNameSpell()) ? contactInfo.getGroupNickNameSpell() : ("#" + contactInfo.getGroupNickName()))
                            : (!TextUtils.isEmpty(contactInfo.nameSpell) ? contactInfo.nameSpell : ("#" + contactInfo.name))));
                    if (compareString.equalsIgnoreCase(text)) {
                        // setSelection takes list positions that include headers, so member 0 with
                        // 2 headers selects position 2.
                        contactListView.setSelection(i + contactListView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void updateUi() {
        // Only a Group refreshes the list; any other userInfo leaves members as they were.
        if (userInfo instanceof Group) {
            if (members.size() > 0) {
                members.clear();
            }
            members.addAll(((Group) userInfo).getMembers());
            // Removal happens before sorting, and the letters below are built from the list
            // without the current user.
            removeSelf(((Group) userInfo));
            Collections.sort(members, new PinyinComparator());
            ArrayList<String> letters = new ArrayList<>();
            String currentLetter = "";
            // A letter is added only when it differs from the previous member's, so a sorted run
            // such as A, A, B, C, C yields A, B, C.
            for (GroupMember contact : members) {
                String tmpLetter = StringUtil.getFirstLetter(contact.getSpellToCompare());
                if (!currentLetter.equals(tmpLetter)) {
                    letters.add(tmpLetter);
                    currentLetter = tmpLetter;
                }
            }
            // Caps the index height at the screen height minus the title bar height.
            letterIndexView.setMaxDisplayHeight(GmacsEnvi.screenHeight - mTitleBarDelegate.getHeight());
            letterIndexView.setLetter(letters);
            // initView normally creates the adapter already; this branch covers the case where it
            // is still null.
            if (memberAdapter == null) {
                memberAdapter = new GroupMemberAdapter(BaseSelectUserMemberActivity.this, members);
                contactListView.setAdapter(memberAdapter);
            } else {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除自己
     */
    private void removeSelf(Group group) {
        // Walks the group's own member list and removes the first member that ClientManager
        // reports as self; the break means at most one entry is removed.
        for (GroupMember member : group.getMembers()) {
            if (ClientManager.getInstance().isSelf(member.getId(), member.getSource())) {
                members.remove(member);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Only the search entry row is handled here; any other clicked view only goes to the
        // analytics call.
        if (v == searchEntryView) {
            searchEntryClickListener.onClick();
        }
    }

    public interface SearchEntryClickListener {
        public void onClick();
    }

    @Override
    protected void onDestroy() {
        members.clear();
        members = null;
        selectedIds.clear();
        selectedIds = null;
        super.onDestroy();
    }


    /**
     * Here a tap is only reported to analytics; selecting a member is left to subclasses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
    }
}
