/*
 * Bundles the query settings for one conversation's album: the other party's id and source, page
 * size, block size and media types. The presenter in the same package reads these fields directly.
 */
package com.android.gmacs.album.presenter;

public class AlbumParams {
    String otherId;
    int otherSource;
    int pageSize;
    int groupSize;
    String[] mediaTypes;

    public AlbumParams(String otherId, int otherSource, int pageSize, int groupSize, String[] mediaTypes) {
        this.otherId = otherId;
        this.otherSource = otherSource;
        this.pageSize = pageSize;
        this.groupSize = groupSize;
        this.mediaTypes = mediaTypes;
    }
}
