package com.android.gmacs.model;

import com.common.gmacs.parse.message.AcceptFriendMessage;

/**
 * Holds an accepted friend request's message together with the peer's id, source and name, exactly
 * as given to the constructor.
 */
public class AcceptFriendRequest {

    private AcceptFriendMessage message;

    private String peerId;

    private int peerSource;

    private String peerName;

    public AcceptFriendRequest(String peerId, int peerSource, String peerName, AcceptFriendMessage message) {
        this.peerId = peerId;
        this.peerSource = peerSource;
        this.peerName = peerName;
        this.message = message;
    }

    public AcceptFriendMessage getMessage() {
        return message;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getPeerSource() {
        return peerSource;
    }

    public String getPeerName() {
        return peerName;
    }

}
