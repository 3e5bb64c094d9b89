package com.dortefen.guchejia.adapter.entity;

/**
 * A list item that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
