/*
 * Shows the user's recent conversations in a recycler list and keeps a connection-status banner at
 * the top of the list in step with the IM client. initView builds the views and registers this
 * activity as connect listener and EventBus subscriber. initData wires a ConversationListAdapter
 * to the shared RecyclerViewTalkVV that supplies items, adds an empty-state footer and shows the
 * current connection status. Taps open a conversation's detail screen and long presses offer
 * mark-as-read or delete. Connection callbacks and TalkItemWrapper events refresh the banner and
 * the list, and onDestroy undoes the registrations made in initView.
 */
package com.dortefen.guchejia.im.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.conversation.item.TalkItemWrapper;
import com.android.gmacs.conversation.view.ConversationListAdapter;
import com.android.gmacs.dragback.DragBackHelper;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.recycler.WChatRecyclerView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.NetworkUtil;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.adapter.MyLinearLayoutManager;
import com.dortefen.guchejia.common.activity.BaseActivity;
import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.talk.vv.RecyclerViewTalkVV;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表Activity
 */
public class ConversationListActivity extends BaseActivity implements ClientManager.ConnectListener {

    /**
     * Header-aware list: positions passed to the item listeners include any header views, so they
     * are offset by getHeadersCount before indexing talkView.
     */
    protected WChatRecyclerView recyclerView;
    private ConversationListAdapter conversationRecyclerAdapter;

    /**
     * Created with the activity so the adapter built in initData and both item listeners read from
     * this one instance.
     */
    private RecyclerViewTalkVV talkView = new RecyclerViewTalkVV();

    private TextView mConnectionStatusTextView;
    /**
     * Connection-status banner, inflated once in initView and then added to or removed from
     * recyclerView as a header whenever the status changes.
     */
    private View mConnectionStatusHeaderView;
    /**
     * Inflated in initView and attached as a footer in initData.
     */
    private View emptyView;

    /**
     * Created here and notified in onDestroy, so onDestroy depends on initView having run.
     */
    private DragBackHelper mHelper;

    @Override
    protected void initView() {
        mHelper = new DragBackHelper(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("\u6d88\u606f");
        recyclerView = (WChatRecyclerView) findViewById(R.id.lv_conversation_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated with a null root because it is attached later through addHeaderView, and only
        // when the status calls for it.
        mConnectionStatusHeaderView = LayoutInflater.from(this).inflate(R.layout.gmacs_conversation_connection_status_header, null);
        mConnectionStatusTextView = (TextView) mConnectionStatusHeaderView.findViewById(R.id.gmacs_connection_status_text);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        // Paired with unRegConnectListener and unregister in onDestroy; without them, callbacks
        // would keep reaching a destroyed activity.
        ClientManager.getInstance().regConnectListener(this);

        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isHasBus() {
        // Reports false to BaseActivity; this activity registers and unregisters itself with
        // EventBus directly in initView and onDestroy.
        return false;
    }

    /**
     * Runs on the main thread because it touches the adapter; any TalkItemWrapper on the bus
     * forces a full redraw, and events arriving before initData are dropped by the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTalk(TalkItemWrapper event) {
        if (conversationRecyclerAdapter != null) {
            conversationRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(List<DCtrl> ctrlList) {
        super.initData(ctrlList);
        // Uses recyclerView and emptyView from initView; the adapter takes its items from
        // talkView.
        conversationRecyclerAdapter = new ConversationListAdapter(talkView);
        recyclerView.setAdapter(conversationRecyclerAdapter);

        recyclerView.addFooterView(emptyView);
        emptyView.setBackgroundColor(getResources().getColor(R.color.color_F1F2F5));

        // Binds talkView to the list after the adapter is set, limiting it to the talk types in
        // TalkItemHelper.listTalkTypes.
        talkView.init(this, recyclerView, TalkItemHelper.listTalkTypes);
        setItemTouchEvent();

        // Read once so the banner is correct on first display; later changes arrive through
        // connectStatusChanged.
        int connectionStatus = ClientManager.getInstance().getConnectionStatus();
        showOrHideDisconnectHeader(connectionStatus);
    }

    private void setItemTouchEvent() {
        conversationRecyclerAdapter.setItemClickListener(new ConversationListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // With the banner shown, getHeadersCount is 1: a tap at position 0 is ignored, and
                // a tap at position 3 maps to talk index 2.
                if (position < recyclerView.getHeadersCount()) {  // 去掉HeaderView区域
                    return;
                }

                ITalk item = talkView.getItem(position - recyclerView.getHeadersCount());
                if (item instanceof TalkWrapper) {
                    final Talk talk = ((TalkWrapper) item).getTalk();
                    // The detail screen is chosen from the talk's type, other user id and source;
                    // a null intent means nothing is opened.
                    Intent intent = StoragePaths.getTalkDetailIntent(ConversationListActivity.this, talk.mTalkType, talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    // Items that are not TalkWrapper get a one-entry dialog whose selection is
                    // only reported to WmdaAgent.
                    final GmacsDialog.Builder dialog = new GmacsDialog.Builder(ConversationListActivity.this, 1);
                    String[] strs = new String[1];
                    strs[0] = getString(R.string.talk_business);
                    dialog.setItems(strs);
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    WmdaAgent.onItemClick(parent, view, position, id);
                                }
                            })
                            .create().show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (position < recyclerView.getHeadersCount()) {  // 去掉HeaderView区域
                    return false;
                }

                final ITalk item = talkView.getItem(position - recyclerView.getHeadersCount());
                if (item instanceof TalkWrapper) {
                    final Talk talk = ((TalkWrapper) item).getTalk();
                    final GmacsDialog.Builder dialog = new GmacsDialog.Builder(ConversationListActivity.this, 1);
                    // The menu depends on unread count: with unread messages it is [mark as read,
                    // delete], otherwise just [delete], so the same index means different actions.
                    if (talk.mNoReadMsgCount > 0) {
                        String[] strs = new String[2];
                        strs[0] = getString(R.string.mark_as_read);
                        strs[1] = getString(R.string.delete_talk);
                        dialog.setItems(strs);
                    } else {
                        String[] strs = new String[1];
                        strs[0] = getString(R.string.delete_talk);
                        dialog.setItems(strs);
                    }

                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            WmdaAgent.onItemClick(parent, view, position, id);
                            // Mirrors the menu built above: with unread messages, index 0
                            // acknowledges the talk and index 1 deletes it; otherwise index 0
                            // deletes.
                            if (talk.mNoReadMsgCount > 0) {
                                if (position == 0) {
                                    RecentTalkManager.getInstance().ackTalkShow(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                                } else if (position == 1) {
                                    deleteTalk(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                                }
                            } else {
                                if (position == 0) {
                                    deleteTalk(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                                }
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
                    return true;
                } else {
                    // Non-TalkWrapper items are removed from talkView at once, with no dialog,
                    // wrapped in a one-element set because removeTalksFromTalkList takes a set.
                    HashSet<ITalk> deleteTalk = new HashSet<>(1);
                    deleteTalk.add(item);
                    talkView.removeTalksFromTalkList(deleteTalk);
                }
                return false;
            }
        });
    }

    private void deleteTalk(String targetUid, int targetSource) {
        // Deletion runs asynchronously; only a non-zero error code is acted on, by showing
        // errorDesc as a toast.
        RecentTalkManager.getInstance().deleteTalkByIdAsync(targetUid, targetSource, new ClientManager.CallBack() {
            @Override
            public void done(final int error, final String errorDesc) {
                if (error != 0) {
                    // The callback thread is not assumed to be the UI thread, so the toast is
                    // posted there and skipped if the activity is finishing by then.
                    BackgroundExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                Toast.makeText(ConversationListActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void connectStatusChanged(final int status) {
        // Skipped while finishing; otherwise posted to the UI thread because the banner update
        // changes views.
        if (!isFinishing()) {
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOrHideDisconnectHeader(status);
                }
            });
        }
    }

    protected void showOrHideDisconnectHeader(final int status) {
        final boolean showHeader;
        // Status 3 hides the banner; 1 or 2 and 4 show it with their own texts; any other value
        // also shows it.
        if (status == 3) {  // connected
            showHeader = false;
        } else if (status == 1 || status == 2) {  // connecting
            showHeader = true;
            mConnectionStatusTextView.setText(R.string.connection_status_connecting);
        } else if (status == 4) {  // kicked off
            mConnectionStatusTextView.setText(R.string.connection_status_kickedoff);
            showHeader = true;
        } else {
            showHeader = true;
            // For unlisted statuses the text depends on whether the network is reachable.
            if (NetworkUtil.isNetworkAvailable()) {
                mConnectionStatusTextView.setText(R.string.connection_status_disconnected);
            } else {
                mConnectionStatusTextView.setText(R.string.network_unavailable);
            }

        }
        if (showHeader) {
            // The containsHeaderView checks stop the banner from being added twice or removed when
            // absent, so repeated calls with the same status change nothing.
            if (mConnectionStatusHeaderView != null && !recyclerView.containsHeaderView(mConnectionStatusHeaderView)) {
                recyclerView.addHeaderView(mConnectionStatusHeaderView);
            }
        } else {
            if (mConnectionStatusHeaderView != null && recyclerView.containsHeaderView(mConnectionStatusHeaderView)) {
                recyclerView.removeHeaderView(mConnectionStatusHeaderView);
            }
        }
    }

    @Override
    public void connectionTokenInvalid(String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener and bus registrations from initView.
        ClientManager.getInstance().unRegConnectListener(this);
        EventBus.getDefault().unregister(this);
        mHelper.onActivityDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }
}
