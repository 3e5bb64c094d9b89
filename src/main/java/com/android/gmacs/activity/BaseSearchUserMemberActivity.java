package com.android.gmacs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.utils.GmacsUtils;
import com.common.gmacs.utils.ImageUtil;
import com.common.gmacs.utils.PinyinComparator;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the members of the group in userInfo. The current user is left out, and results follow
 * pinyin order.
 */
public class BaseSearchUserMemberActivity extends UserInfoBaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    protected ListView resultList;
    protected ImageView backButton;
    protected TextView emptyView;
    protected ImageView clearButton;

    protected EditText searchBar;

    protected List<GroupMember> members = new ArrayList<>();
    protected List<GroupMember> searchResults = new ArrayList<>();

    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setBackEnabled(false);
        setContentView(R.layout.gmacs_activity_global_search);
    }

    @Override
    protected void initView() {
        searchBar = (EditText) findViewById(R.id.et_search_bar);
        searchBar.addTextChangedListener(this);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击搜索后隐藏软键盘
                if (!TextUtils.isEmpty(searchBar.getText().toString().trim())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        GmacsUtils.hideSoftInputMethod(v);
                    }
                }
                // Returning true consumes every editor action. The keyboard is hidden only for a
                // search action with non-blank text.
                return true;
            }
        });
        resultList = (ListView) findViewById(R.id.detail_search_result);
        resultList.setOnItemClickListener(this);
        backButton = (ImageView) findViewById(R.id.search_back);
        backButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        clearButton = (ImageView) findViewById(R.id.iv_clear_all);
        clearButton.setOnClickListener(this);

        TextView cancelView = (TextView) findViewById(R.id.tv_search_cancel);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Only a Group fills members. The list is rebuilt from scratch so repeated updates add no
     * duplicates, and self is removed before sorting.
     */
    @Override
    protected void updateUi() {
        if (userInfo instanceof Group) {
            if (members.size() > 0) {
                members.clear();
            }
            members.addAll(((Group) userInfo).getMembers());
            removeSelfFromMembers((Group)userInfo);
            Collections.sort(members, new PinyinComparator());
        }
    }

    /**
     * Runs on every text change. Blank input resets results and hides the empty hint instead of
     * filtering.
     */
    public void search() {
        if (searchBar != null) {
            String keywords = searchBar.getText().toString().trim();
            if (TextUtils.isEmpty(keywords)) {
                searchResults.clear();
                clearButton.setVisibility (View.GONE);
                // Detaching the empty view keeps the "no result" hint off while nothing is typed.
                resultList.setEmptyView(null);
                emptyView.setVisibility(View.GONE);
                refreshUI();
            } else {
                // Only the keyword is lowercased; spell fields are matched as stored.
                filterMembers(keywords.toLowerCase());
                clearButton.setVisibility (View.VISIBLE);
            }
        }
    }

    /**
     * Each member is added at most once, tested in turn by remark, group nickname, then name. For
     * example, "li" matches a member named "Li Lei" by name. Results keep the order of members.
     */
    private void filterMembers(String keywords) {
        searchResults.clear();
        GroupMember m;
        for (int i = 0; i < members.size(); i++) {
            m = members.get(i);
            /* 遍历群成员列表 搜索群成员：先搜索备注，再搜索群昵称，最后搜索username   */
            if (!TextUtils.isEmpty(m.remark.remark_name)
                    && (m.getRemarkName().toLowerCase().contains(keywords) || m.getRemarkSpell().contains(keywords))) {
                searchResults.add(m);
            } else if (!TextUtils.isEmpty(m.getGroupNickName()) && (m.getGroupNickName().toLowerCase().contains(keywords)
                    || m.getGroupNickNameSpell().contains(keywords))) {
                searchResults.add(m);
            } else if (!TextUtils.isEmpty(m.name) && (m.name.toLowerCase().contains(keywords)
                    || m.nameSpell.contains(keywords))) {
                searchResults.add(m);
            }
        }
        refreshUI();
    }

    /**
     * The adapter is created and attached on the first refresh; later calls only notify it.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new SearchResultAdapter();
            resultList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loops over the group's own list rather than members, so removing from members cannot disturb
     * the iteration. Only the first match is removed.
     */
    private void removeSelfFromMembers(Group userInfo) {
        for (GroupMember m : userInfo.getMembers()) {
            if (ClientManager.getInstance().isSelf(m.getId(), m.getSource())) {
                members.remove(m);
                break;
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        search();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);

        switch (v.getId()) {
            case R.id.iv_clear_all:
                // Setting null text fires afterTextChanged, so search() already runs with empty
                // input before the explicit clear.
                searchBar.setText(null);
                searchResults.clear();
                refreshUI();
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // members is null after this, so nothing may call updateUi or search once destroyed.
        members.clear();
        members = null;
        super.onDestroy();
    }

    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change with every search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMember member = searchResults.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(BaseSearchUserMemberActivity.this, R.layout.wchat_group_search_result_item,
                        null);
                holder = new ViewHolder();
                holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(member.getNameToShow());
            // The default avatar shows while loading and on error. The URL asks for an IMG_RESIZE
            // by IMG_RESIZE image.
            holder.avatarView.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setImageUrl(ImageUtil.makeUpUrl(member.avatar, NetworkImageView.IMG_RESIZE,
                            NetworkImageView.IMG_RESIZE));
            return convertView;
        }


        private class ViewHolder {
            public NetworkImageView avatarView;
            public TextView nameView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
    }
}
