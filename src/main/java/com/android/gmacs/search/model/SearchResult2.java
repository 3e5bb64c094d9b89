/*
 * Collects the results of one search by keyword in four lists of SearchItem, one per category;
 * each list starts empty, so callers can add to it without null checks.
 */
package com.android.gmacs.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result models
 */

public class SearchResult2 {
    /**
     * keyword to search
     */
    public String keyword;
    /**
     * 搜索到的所有组
     */
    public List<SearchItem> groups = new ArrayList<>();
    /**
     * 搜索到的所有群成员（群中的联系人）
     */
    public List<SearchItem> searchedGroupMembers = new ArrayList<>();
    /**
     * 搜索到的所有联系人
     */
    public List<SearchItem> contacts = new ArrayList<>();
    /**
     * 搜索到的所有的聊天
     */
    public List<SearchItem> searchedTalks = new ArrayList<>();

    public SearchResult2(String keyword){
        this.keyword=keyword;
    }

}
