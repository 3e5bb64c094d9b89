/*
 * The contract SectionAdapter.register relies on: build a holder for a parent, and report the int
 * view type that the holder answers to.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface ViewHolderCreator {

    RecyclerView.ViewHolder create(LayoutInflater inflater, ViewGroup parent);

    int getViewType();
}
