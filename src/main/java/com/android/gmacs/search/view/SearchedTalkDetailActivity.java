/*
 * Shows the messages in one conversation that match a keyword, under a header with the
 * conversation's avatar and title, and searches again as the keyword is edited. launch passes the
 * conversation and keyword through static fields, which initData reads once to build the header,
 * the adapter and a SearchTalkPresenter. The presenter sends whole replacement lists to
 * onMessagesLoaded, which copies them into the shared messages list, keeps the same message at the
 * same scroll offset, and clears the loading flags. Scrolling to the top or bottom asks the
 * presenter for earlier or later pages, one request at a time.
 */
package com.android.gmacs.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.chat.view.widget.GmacsChatListView;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.search.model.MessageListSearchItem;
import com.android.gmacs.search.model.MessageSearchItem;
import com.android.gmacs.search.presenter.SearchTalkPresenter;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录搜索
 */
public class SearchedTalkDetailActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private GmacsChatListView messageListView;
    private EditText searchEditText;
    private TextView groupNameView;
    private ImageView clearAllButton;
    private TextView emptyView;

    private SearchedMessageAdapter adapter;

    /**
     * The same list object is shared with the adapter. Its contents are replaced in
     * onMessagesLoaded and never reassigned.
     */
    private ArrayList<MessageSearchItem> messages = new ArrayList<>();

    private MessageListSearchItem talkSearchInfo;
    /**
     * Handoff from launch to initData. It is cleared once read and again in onDestroy.
     */
    public static MessageListSearchItem pendingTalk;
    private static String pendingKeyword;

    /**
     * These flags mark a page request in flight. Both are cleared when the next result arrives.
     */
    private boolean isLoadingForwards = false;
    private boolean isLoadingBackwards = false;
    private SearchTalkPresenter presenter;

    /**
     * The statics are set before the activity starts. A second launch before initData runs
     * overwrites them.
     */
    public static void launch(Context context, String keyword, MessageListSearchItem info) {
        pendingTalk = info;
        pendingKeyword = keyword;
        context.startActivity(new Intent(context, SearchedTalkDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setBackEnabled(true);
        // Only the layout is set here. Views are looked up in initView.
        setContentView(R.layout.wchat_search_talk_activity);
    }

    @Override
    protected void initView() {
        messageListView = (GmacsChatListView) findViewById(R.id.detail_search_result);
        groupNameView = (TextView) findViewById(R.id.talk_group_name);
        searchEditText = (EditText) findViewById(R.id.et_search_bar);
        clearAllButton = (ImageView) findViewById(R.id.iv_clear_all);
        emptyView = (TextView) findViewById(R.id.empty_view);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        messageListView.setOnScrollListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank input is consumed without any other action.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    // 如果为空，则不处理事件
                    return true;
                }
                // 搜索功能触发
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 把虚拟键盘隐藏掉
                    GmacsUtils.hideSoftInputMethod(v);
                }
                // Always reports the action as handled. The only work done is hiding the keyboard
                // on the search action.
                return true;
            }
        });
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 把虚拟键盘隐藏掉
                GmacsUtils.hideSoftInputMethod(v);
                // Returns false so the list still scrolls and handles clicks after the keyboard is
                // hidden.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Setup only happens when a pending conversation exists. Clearing it here means it is used
        // only once.
        if (pendingTalk != null) {
            talkSearchInfo = pendingTalk;
            pendingTalk = null;
            // The header is added before setAdapter. The header count is subtracted from list
            // positions throughout this class.
            messageListView.addHeaderView(createHeaderView());
            messageListView.setOnItemClickListener(this);
            searchEditText.setText(pendingKeyword);
            searchEditText.setSelection(pendingKeyword.length());
            clearAllButton.setVisibility(pendingKeyword.length() > 0 ? View.VISIBLE : View.GONE);
            clearAllButton.setOnClickListener(this);
            groupNameView.setText(talkSearchInfo.getTitle());
            messageListView.requestFocus();
            // The watcher is added after setText, so the initial keyword does not trigger search.
            // reloadSearch does the first load instead.
            searchEditText.addTextChangedListener(this);
            adapter = new SearchedMessageAdapter(this, messages, pendingKeyword);
            messageListView.setAdapter(adapter);


            presenter = new SearchTalkPresenter(this, talkSearchInfo, pendingKeyword, new SearchTalkPresenter.Listener() {
                @Override
                public void onMessagesLoaded(final List<MessageSearchItem> newItems, final boolean reset) {
                    // 数据更新完毕
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Results that arrive after the activity starts finishing are dropped.
                            if (isFinishing()) {
                                return;
                            }
                            GLog.e(TAG, "数据加载完毕 ===");

                            // 记录刷新前第一个可见消息的位置和偏移
                            int selectPos = ListView.INVALID_POSITION;
                            int selectTop = Integer.MIN_VALUE;

                            // Converts the list position to a message index. Example: with 1
                            // header showing at position 0, this is -1.
                            int firstVisiblePos = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();

                            if (!reset) {
                                // Anchoring is skipped on reset, because reset always scrolls to
                                // the top.
                                int firstIndex = firstVisiblePos < 0 ? 0 : firstVisiblePos;
                                // 根据第一个可见距离来决策
                                if (firstIndex < messages.size()) {
                                    Message msg = messages.get(firstIndex).getMessage();
                                    if (msg != null) {
                                        // Finds the old first visible message in the new list by
                                        // local id, so the view can stay on it after earlier pages
                                        // are prepended.
                                        for (int i = 0; i < newItems.size(); i++) {
                                            if (msg.mLocalId == newItems.get(i).getMessage().mLocalId) {
                                                selectPos = i;
                                                break;
                                            }
                                        }
                                        if (selectPos >= 0) {
                                            // 取第一项的实际偏移位置
                                            View child = messageListView.getChildAt(firstVisiblePos < 0 ? (-firstVisiblePos) : 0);
                                            if (child != null) {
                                                selectTop = child.getTop();
                                            }
                                        }
                                    }
                                }
                            }

                            // The new list replaces the old one entirely, rather than being
                            // appended to it.
                            messages.clear();
                            if (newItems != null) {
                                messages.addAll(newItems);
                            }

                            // pendingKeyword holds the latest text from afterTextChanged, so
                            // highlights match what is in the box.
                            adapter.setKeyword(pendingKeyword);

                            // 隐藏加载动画
                            if (isLoadingForwards) {
                                isLoadingForwards = false;
                                messageListView.hideFooterLoading();
                                GLog.e(TAG, "隐藏动画 footer");
                            }

                            if (isLoadingBackwards) {
                                isLoadingBackwards = false;
                            }

                            if (reset) {
                                // A reset result, such as a new keyword, goes back to the top.
                                messageListView.setSelectionFromTop(0, 0);
                            } else if (selectPos >= 0 && selectTop != Integer.MIN_VALUE) {
                                // 位置调整
                                messageListView.setSelectionFromTop(selectPos + messageListView.getHeaderViewsCount(), selectTop);
                            }

                            // The header loading indicator is hidden on every result, whether or
                            // not a backward load was running.
                            messageListView.hideHeaderLoading();

                            updateEmptyView();
                        }
                    });
                }

                @Override
                public void onDataChanged() {
                    adapter.notifyDataSetChanged();
                }
            });
            // Loads the first result for the initial keyword. Later results come through the
            // listener.
            presenter.reloadSearch();
        }
    }

    private void updateEmptyView() {
        String keyword = searchEditText.getText().toString().trim();
        // The empty notice appears only when a non-blank keyword found nothing.
        if (messages.size() == 0 && !TextUtils.isEmpty(keyword)) {
            String notFoundText = getString(R.string.talk_message_search_not_found, keyword);
            int start = notFoundText.indexOf(keyword);
            int end = start + keyword.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(notFoundText);
            // The keyword is coloured only when end > start and end lies before the end of the
            // text.
            if (end > start && builder.length() > end) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#14c2f4")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            emptyView.setText(builder);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both statics stops a later instance from reusing this conversation.
        pendingTalk = null;
        pendingKeyword = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        // The header row gives a negative index and is ignored.
        int realPos = position - messageListView.getHeaderViewsCount();
        if (realPos < 0 || realPos >= messages.size()) {
            return;
        }
        MessageSearchItem item = messages.get(realPos);
        GLog.e(TAG, "local id ==" + item.getMessage().mLocalId);
        Message msg = item.getMessage();
        Talk talk = talkSearchInfo.getMessageList().getTalk();
        // Opens the conversation at the clicked message, using its local id and the talk's type
        // and other user.
        Intent intent = StoragePaths.buildMessageIntent(this, talk.mTalkType, talk.mTalkOtherUserId, talk.mTalkOtherUserSource, msg.mLocalId);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 搜索框输入字符串变化
        if (searchEditText != null) {
            String keyword = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                clearAllButton.setVisibility(View.GONE);
            } else {
                clearAllButton.setVisibility(View.VISIBLE);
            }
            // Saves the keyword so the next onMessagesLoaded applies it to the adapter.
            pendingKeyword = keyword;
            if (presenter != null) {
                presenter.search(keyword);
            }
        }
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        int id = view.getId();
        if (id == R.id.search_back || id == R.id.tv_search_cancel) {
            onBackPressed();
        } else if (id == R.id.iv_clear_all) {
            // Setting the text to empty triggers afterTextChanged, which hides this button and
            // searches with an empty keyword.
            searchEditText.setText("");
        }
    }

    private View createHeaderView() {
        // Inflated with no parent because it is added as a list header.
        View view = LayoutInflater.from(this).inflate(R.layout.wchat_search_talk_header, null);
        NetworkImageView avatarView = (NetworkImageView) view.findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) view.findViewById(R.id.tv_title);
        if (talkSearchInfo.isGroup()) {
            if (!TextUtils.isEmpty(talkSearchInfo.getAvatar())) {
                avatarView.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry).setImageUrl(talkSearchInfo.getAvatar());
            } else {
                // A group with no single avatar URL falls back to its list of member avatar URLs.
                avatarView.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry).setImageUrls(talkSearchInfo.getAvatars());
            }
        } else {
            avatarView.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(talkSearchInfo.getAvatar());
        }
        nameView.setText(getString(R.string.wchat_searched_talk_detail_title, talkSearchInfo.getTitle()));
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // presenter must already exist, because it is only created in initData. Loading earlier
        // pages starts only when scrolling stops at the header or the first message.
        if (!isLoading() && presenter.hasPrevious() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (messageListView.getFirstVisiblePosition() <= messageListView.getHeaderViewsCount()) {
                isLoadingBackwards = true;
                messageListView.showHeaderLoading();
                presenter.loadPrevious();
                GLog.e(TAG, "滚动到顶部 ");
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastNewPos = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();
        int adapterCount = adapter.getCount();
        // Loads more when the last visible message is the adapter's last item. Example: with 10
        // messages, this fires when index 9 is visible. lastNewPos > 0 keeps a one-message list
        // from triggering.
        if (!isLoading() && presenter.hasMore() && lastNewPos > 0 && lastNewPos == (adapterCount - 1)) {
            isLoadingForwards = true;
            // 展示列表在滑到底部时，底部出现加载动画
            messageListView.showFooterLoading();
            GLog.e(TAG, "滚动到底部 ");
            presenter.loadMore();
        }
    }

    private boolean isLoading() {
        // Either direction in flight blocks new requests in both directions.
        return isLoadingBackwards || isLoadingForwards;
    }


}
