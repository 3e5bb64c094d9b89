/*
 * Array and list helpers for user lists. The two element helpers lock on the list itself, so other
 * code that changes the same list must synchronize on it too.
 */
package com.common.gmacs.utils;

import com.common.gmacs.parse.Pair;

import java.util.Collection;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * 每个用户占两项：id、source
     */
    public static String[] getStringList(Collection<Pair> pairs) {
        // Two pairs ("a", 1) and ("b", 2) give {"a", "1", "b", "2"}.
        String[] result = new String[pairs.size() * 2];
        int i = 0;
        for (Pair pair : pairs) {
            result[i++] = pair.userId;
            result[i++] = String.valueOf(pair.userSource);
        }
        return result;
    }

    public static String[] getStringList(String... values) {
        return values;
    }

    /**
     * 加锁添加，已存在则不重复添加
     */
    public static <T> void addElementToArray(List<T> list, T element) {
        if (element == null) {
            return;
        }
        synchronized (list) {
            if (!list.contains(element)) {
                list.add(element);
            }
        }
    }

    public static <T> void removeElementInArray(List<T> list, T element) {
        synchronized (list) {
            // Because element has type T, this resolves to remove(Object), so a List<Integer> is
            // searched by value, not by index. Only the first equal entry is removed.
            list.remove(element);
        }
    }
}
