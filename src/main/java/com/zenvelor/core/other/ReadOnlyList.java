package com.zenvelor.core.other;

import java.util.AbstractList;
import java.util.LinkedList;

/**
 * A read-only view of a list its owner keeps changing.
 */
public class ReadOnlyList<T> extends AbstractList<T> {

    private final LinkedList<T> realList;

    private ReadOnlyList(LinkedList<T> realList) {
        this.realList = realList;
    }

    @Override
    public T get(int index) {
        return realList.get(index);
    }

    @Override
    public int size() {
        return realList.size();
    }

    /**
     * Makes a list and its read-only view together.
     */
    public static class ReadOnlyListGenerator<T> {
        public final LinkedList<T> realList = new LinkedList<>();
        public final ReadOnlyList<T> readOnlyList = new ReadOnlyList<>(realList);
    }
}
