/*
 * Runs searches through SearchPresenter. Every edit of the search bar calls presenter.search with
 * the screen's mode. A new result set arrives through onResultsReady, while onItemResult only
 * redraws the list for an item that changed in place. onResultClick dispatches a tapped result by
 * its type. When opened with from=forward the screen acts as a picker: a contact or group pick
 * ends in RESULT_OK carrying userId and userSource, and a nested "more" screen is started for a
 * result whose answer is passed straight back up.
 */
package com.android.gmacs.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.search.model.ContactSearchItem;
import com.android.gmacs.search.model.GroupMemberSearchItem;
import com.android.gmacs.search.model.GroupSearchItem;
import com.android.gmacs.search.model.MessageListSearchItem;
import com.android.gmacs.search.model.SearchItem;
import com.android.gmacs.search.model.SearchResult2;
import com.android.gmacs.search.model.ShowMoreItem;
import com.android.gmacs.search.presenter.SearchPresenter;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Searches contacts, groups (and their members) and chat records. Mode 7 shows all three with up
 * to three rows each and a "more" row that opens this screen on that section alone. Opened with
 * from=forward, a picked contact or group is handed back (userId, userSource) instead of opening
 * its chat.
 */
public class GlobalSearchActivity extends BaseActivity implements SearchPresenter.Callback2 {

    public static final String EXTRA_MODE = "searchMode";
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_FROM = "from";

    private EditText searchBar;
    private ListView resultList;
    private TextView emptyView;
    private SearchResultAdapter adapter;
    private SearchPresenter presenter;
    private int mode;
    private boolean forward;

    /**
     * The from value is copied into the extras unchanged; only the exact string "forward" turns on
     * picker mode.
     */
    public static void start(Context context, int mode, String keyword, String from) {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.wchat_global_search_activity);
    }

    /**
     * The text watcher uses adapter and presenter, which are created in initData, so it relies on
     * no text change arriving before initData has run.
     */
    @Override
    protected void initView() {
        searchBar = (EditText) findViewById(R.id.et_search_bar);
        resultList = (ListView) findViewById(R.id.detail_search_result);
        emptyView = (TextView) findViewById(R.id.empty_view);
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        findViewById(R.id.iv_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Clearing the text fires afterTextChanged, which empties the list and hides the
                // empty view.
                searchBar.setText("");
            }
        });
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so the list is cleared and the empty view
                // hidden at once. For example, "  " trims to "" and the list is cleared.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.setData(mode, null);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }
                // The raw text, spaces included, goes to the presenter even when the list was just
                // cleared.
                presenter.search(mode, s.toString());
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WmdaAgent.onItemClick(parent, view, position, id);
                onResultClick(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no mode extra, the combined mode 7 is used.
        mode = intent.getIntExtra(EXTRA_MODE, 7);
        // A null or different from value leaves picker mode off.
        forward = "forward".equals(intent.getStringExtra(EXTRA_FROM));
        adapter = new SearchResultAdapter(this, mode, null);
        resultList.setAdapter(adapter);
        // Created before the keyword is set below, because setting the text fires the watcher,
        // which calls presenter.search.
        presenter = new SearchPresenter(this, this);
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            // Fires afterTextChanged, so a keyword passed in starts its search immediately.
            searchBar.setText(keyword);
            searchBar.setSelection(keyword.length());
        }
    }

    private void onResultClick(Object item) {
        // The trimmed keyword is what nested screens receive, unlike the raw text sent to the
        // presenter.
        String keyword = searchBar.getText().toString().trim();
        if (item instanceof ShowMoreItem) {
            Intent intent = new Intent(this, GlobalSearchActivity.class);
            // The "more" row's type becomes the nested screen's mode. from is copied so that
            // screen stays in picker mode. In picker mode request code 1 is used, and
            // onActivityResult relays its answer.
            intent.putExtra(EXTRA_MODE, ((ShowMoreItem) item).getType());
            intent.putExtra(EXTRA_KEYWORD, keyword);
            intent.putExtra(EXTRA_FROM, getIntent().getStringExtra(EXTRA_FROM));
            if (forward) {
                startActivityForResult(intent, 1);
            } else {
                startActivity(intent);
            }
        } else if (item instanceof ContactSearchItem) {
            ContactSearchItem contact = (ContactSearchItem) item;
            openTalk(contact.getContact().getId(), contact.getContact().getSource(), Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
        } else if (item instanceof GroupSearchItem) {
            GroupSearchItem group = (GroupSearchItem) item;
            openTalk(group.getGroup().getId(), group.getGroup().getSource(), Gmacs.TalkType.TALKTYPE_GROUP.getValue());
        } else if (item instanceof GroupMemberSearchItem) {
            GroupMemberSearchItem member = (GroupMemberSearchItem) item;
            // A matched group member opens the member's group chat, not a chat with the member.
            openTalk(member.getSearchedMember().group.getId(), member.getSearchedMember().group.getSource(),
                    Gmacs.TalkType.TALKTYPE_GROUP.getValue());
        } else if (item instanceof MessageListSearchItem) {
            MessageListSearchItem messages = (MessageListSearchItem) item;
            Talk talk = messages.getMessageList().getTalk();
            // In picker mode a chat-record result picks the talk's other party, and nothing
            // happens when the talk is null.
            if (forward) {
                if (talk != null) {
                    openTalk(talk.mTalkOtherUserId, talk.mTalkOtherUserSource, talk.mTalkType);
                }
            } else if (messages.getMessageLocalIds() != null && messages.getMessageLocalIds().length == 1 && talk != null) {
                startActivity(StoragePaths.buildMessageIntent(this, talk.mTalkType, talk.mTalkOtherUserId,
                        talk.mTalkOtherUserSource, messages.getMessageLocalIds()[0]));
            } else {
                SearchedTalkDetailActivity.launch(this, keyword, messages);
            }
        }
    }

    private void openTalk(String userId, int userSource, int talkType) {
        // In picker mode talkType is not passed on; the caller gets only userId and userSource,
        // and this screen closes.
        if (forward) {
            Intent data = new Intent();
            data.putExtra("userId", userId);
            data.putExtra("userSource", userSource);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            startActivity(StoragePaths.getTalkDetailIntent(this, talkType, userId, userSource));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer from a nested "more" screen is relayed, with its data, before this
        // screen closes, so a pick unwinds through every nested screen to the first caller. A
        // cancel leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onResultsReady(SearchResult2 sr2) {
        adapter.setData(mode, sr2);
        adapter.notifyDataSetChanged();
        // The empty view follows the adapter's row count after the new results.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemResult(SearchItem item) {
        adapter.notifyDataSetChanged();
    }
}
