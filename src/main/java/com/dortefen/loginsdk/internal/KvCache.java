/*
 * Two-level in-memory map: each group, such as a PPU, owns a key-value map created on its first
 * put. All access is synchronized on the instance.
 */
package com.dortefen.loginsdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * 按会话(PPU)分组的内存键值缓存
 */
public class KvCache {

    private final Map<String, Map<String, Object>> groups = new HashMap<>();

    public synchronized void put(String group, String key, Object value) {
        Map<String, Object> map = groups.get(group);
        if (map == null) {
            map = new HashMap<>();
            groups.put(group, map);
        }
        map.put(key, value);
    }

    public synchronized Object get(String group, String key) {
        Map<String, Object> map = groups.get(group);
        // An unknown group and an unknown key both yield null.
        return map == null ? null : map.get(key);
    }
}
