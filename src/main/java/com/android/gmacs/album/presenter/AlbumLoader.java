package com.android.gmacs.album.presenter;

import com.android.gmacs.album.model.AlbumBlock;
import com.android.gmacs.album.model.DateGroup;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.search.SearchedTalk;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads talks' media messages and cuts them into album blocks: per talk, newest first, grouped by
 * date, each date in rows of groupSize messages. The first row of a date carries its label.
 */
public abstract class AlbumLoader {

    public interface OnMessagesLoadedListener {
        void onMessagesLoaded(List<AlbumBlock> messages);
    }

    /**
     * count is how many messages each talk gives at most, maxBlocks how many rows each talk gives
     * at most. The listener hears the blocks of all talks (none when the query failed).
     */
    protected void loadAlbums(List<Pair> talks, String[] mediaTypes, int count, final int groupSize, final int maxBlocks,
                              final OnMessagesLoadedListener listener) {
        MessageManager.getInstance().getMessagesByShowTypeForTalks(talks, mediaTypes, count, new MessageManager.GetTalksWithTypeCb() {
            @Override
            public void done(int errorCode, String errorMessage, List<SearchedTalk> searchResult) {
                List<AlbumBlock> blocks = new ArrayList<>();
                if (errorCode == 0 && searchResult != null) {
                    for (SearchedTalk searchedTalk : searchResult) {
                        blocks.addAll(buildBlocks(searchedTalk.getTalk(), searchedTalk.getMessageList(), groupSize, maxBlocks));
                    }
                }
                if (listener != null) {
                    listener.onMessagesLoaded(blocks);
                }
            }
        });
    }

    static List<AlbumBlock> buildBlocks(Talk talk, List<Message> messages, int groupSize, int maxBlocks) {
        List<AlbumBlock> blocks = new ArrayList<>();
        if (talk == null || messages == null || messages.isEmpty() || groupSize <= 0) {
            return blocks;
        }
        for (DateGroup group : DateGroup.groupByDate(messages)) {
            for (int start = group.start; start <= group.end && blocks.size() < maxBlocks; start += groupSize) {
                int end = Math.min(start + groupSize - 1, group.end);
                blocks.add(new AlbumBlock(talk.mTalkOtherUserInfo, messages, start, end, group.periodStart,
                        start == group.start ? group.label : ""));
            }
        }
        return blocks;
    }
}
