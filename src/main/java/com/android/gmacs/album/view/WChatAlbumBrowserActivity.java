/*
 * Shows the albums of one talk as rows of blocks in a ListView. initView wires a scroll listener
 * that asks the presenter for more once the last row is visible, and initData builds the adapter,
 * the AlbumParams and the presenter, then requests the first load. The presenter reports back
 * through onMessagesLoaded, which refills the one list the adapter was given and toggles the empty
 * view. initData uses the list view found in initView, so it must run after it.
 */
package com.android.gmacs.album.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.album.MediaTypes;
import com.android.gmacs.album.model.AlbumBlock;
import com.android.gmacs.album.presenter.AlbumLoader;
import com.android.gmacs.album.presenter.AlbumParams;
import com.android.gmacs.album.presenter.WChatAlbumBrowserPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A talk's pictures and videos as a grid grouped by date, newest first; scrolling to the end
 * loads the next page. Opened with userId, userSource and albumTitle.
 */
public class WChatAlbumBrowserActivity extends BaseActivity implements AlbumLoader.OnMessagesLoadedListener {

    /**
     * These two values go only into the AlbumParams built in initData.
     */
    private static final int PAGE_SIZE = 60;
    private static final int GROUP_SIZE = 4;

    private ListView listView;
    private TextView emptyView;
    /**
     * This list is final and refilled in place, never replaced, because the adapter is built over
     * this same list.
     */
    private final List<AlbumBlock> blocks = new ArrayList<>();
    private AlbumAdapter adapter;
    private WChatAlbumBrowserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wchat_album_browser_activity);
    }

    @Override
    protected boolean isValidate(Intent intent) {
        // Only userId is required. A missing albumTitle falls back to album_title, and a missing
        // userSource to -1.
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("userId"));
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("albumTitle");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.album_title) : title);
        listView = (ListView) findViewById(R.id.album_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // presenter stays null until initData has run, and totalItemCount > 0 keeps an
                // empty list from asking. For example, with 60 rows and rows 50 to 59 on screen,
                // 50 + 10 >= 60, so loadAlbum is called.
                if (presenter != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.loadAlbum();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        adapter = new AlbumAdapter(this, true, blocks);
        listView.setAdapter(adapter);
        AlbumParams params = new AlbumParams(intent.getStringExtra("userId"), intent.getIntExtra("userSource", -1),
                PAGE_SIZE, GROUP_SIZE, MediaTypes.typeNames);
        presenter = new WChatAlbumBrowserPresenter(this, params, this);
        presenter.loadAlbum();
    }

    @Override
    public void onMessagesLoaded(List<AlbumBlock> messages) {
        // If the presenter hands back this same list, clear would empty it before addAll could
        // copy it, so only the redraw runs.
        if (messages != blocks) {
            blocks.clear();
            if (messages != null) {
                blocks.addAll(messages);
            }
        }
        adapter.notifyDataSetChanged();
        // A null result leaves blocks empty, so the empty view shows.
        emptyView.setVisibility(blocks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
