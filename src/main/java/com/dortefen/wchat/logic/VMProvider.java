package com.dortefen.wchat.logic;

import java.util.concurrent.ConcurrentHashMap;

/**
 * VM instances by key, so screens that show the same data share one VM.
 */
public class VMProvider {

    private static final ConcurrentHashMap<String, BaseVM> vms = new ConcurrentHashMap<>();

    public static void put(String key, BaseVM vm) {
        vms.put(key, vm);
    }

    public static BaseVM get(String key) {
        return key == null ? null : vms.get(key);
    }

    public static void remove(String key) {
        if (key != null) {
            vms.remove(key);
        }
    }
}
