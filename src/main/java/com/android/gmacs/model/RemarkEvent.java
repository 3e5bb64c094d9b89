package com.android.gmacs.model;

import com.common.gmacs.parse.contact.Remark;

/**
 * Posted on EventBus when a user's remark (name and spell) was changed.
 */
public class RemarkEvent {
    private final String userId;
    private final int source;
    private final Remark remark;

    public RemarkEvent(String userId, int source, Remark remark) {
        this.userId = userId;
        this.source = source;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public int getSource() {
        return source;
    }

    public Remark getRemark() {
        return remark;
    }
}
