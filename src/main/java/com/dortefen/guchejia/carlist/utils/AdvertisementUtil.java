/*
 * Keeps two in-memory lists of ad indices, one for list use and one for detail use, selected by
 * the isListCache flag. Both live behind a lazily created shared instance.
 */
package com.dortefen.guchejia.carlist.utils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementUtil {
    private static AdvertisementUtil mAdvertisementUtil;

    public static AdvertisementUtil getInstance() {
        if (mAdvertisementUtil == null) {
            mAdvertisementUtil = new AdvertisementUtil();
        }
        return mAdvertisementUtil;
    }

    private List<Integer> mCacheList = new ArrayList<Integer>();
    private List<Integer> mDetaileCacheList = new ArrayList<Integer>();

    public void recodrAd(int index, boolean isListCache) {
        if (isListCache) {
            // Duplicates are not filtered: recording an index twice stores it twice, though
            // isAdRecord only checks for presence.
            mCacheList.add(index);
        } else {
            mDetaileCacheList.add(index);
        }
    }

    public boolean isAdRecord(int index, boolean isListCache) {
        if (isListCache) {
           // The int is boxed, so contains compares by value; for example, recording 3 and then
           // asking for 3 returns true.
           return mCacheList.contains(index);
        } else {
            return mDetaileCacheList.contains(index);
        }
    }

    public void clearReacord(boolean isListCache) {
        if (isListCache) {
            mCacheList.clear();
        } else {
            mDetaileCacheList.clear();
        }
    }
}
