/*
 * Plain holder with a single public, mutable index field and no behavior.
 */
package com.dortefen.guchejia.adapter;

public class ViewHolder {
    public int position;//指向的数据索引
}
