package com.android.gmacs.search.model;

/**
 * 搜索结果中要展示的各个项目
 */
public interface SearchEntry {

}
