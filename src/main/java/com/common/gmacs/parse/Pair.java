/*
 * Holds a user id together with its source as one value, compared by both fields so it can serve
 * as a key in hash-based collections.
 */
package com.common.gmacs.parse;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 用户id与用户source组成的对
 */
public class Pair {
    public String userId;
    public int userSource;

    public Pair(@NonNull String userId, @IntRange(from = 0) int userSource) {
        this.userId = userId;
        this.userSource = userSource;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) o;
        return TextUtils.equals(pair.userId, userId) && pair.userSource == userSource;
    }

    @Override
    public int hashCode() {
        // Equal pairs hash alike: a null id contributes 0 and XOR folds in the source, e.g. an id
        // hash of 10 with source 3 gives 9.
        return (userId != null ? userId.hashCode() : 0) ^ userSource;
    }
}
