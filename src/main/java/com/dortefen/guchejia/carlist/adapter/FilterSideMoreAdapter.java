/*
 * Turns the "more" drawer's filter groups into sections for the section adapter: one section per
 * group, chosen by whether the group has a sub map, always followed by a bottom section. The three
 * holder kinds the sections use are registered in the constructor, before any list is set. Every
 * section shares the one action listener.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;

import com.dortefen.guchejia.carlist.bean.ActionListener;
import com.dortefen.guchejia.carlist.bean.BottomSection;
import com.dortefen.guchejia.carlist.bean.BrandSection;
import com.dortefen.guchejia.carlist.bean.ChoiceSection;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;
import com.dortefen.guchejia.carlist.bean.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" drawer's list: a brand section for the brand group (it opens the brand picker), a choice
 * section for every other group, and a closing divider.
 */
public class FilterSideMoreAdapter extends SectionAdapter {
    private final ActionListener mActionListener;

    public FilterSideMoreAdapter(Context context, ActionListener actionListener) {
        super(context);
        mActionListener = actionListener;
        register(TitleViewHolder.class, new TitleViewHolderCreator());
        register(DividerViewHolder.class, new DividerViewHolderCreator());
        register(FilterLineViewHolder.class, new FilterLineViewHolderCreator());
    }

    public void setList(List<FilterItemBean> list) {
        List<Section> sections = new ArrayList<>();
        // A null list still yields the bottom section on its own.
        if (list != null) {
            for (FilterItemBean item : list) {
                if (item.isHasSubMap()) {
                    sections.add(new BrandSection(item, mActionListener));
                } else {
                    sections.add(new ChoiceSection(item, mActionListener));
                }
            }
        }
        // Added after the loop, so it is always the last section.
        sections.add(new BottomSection(mActionListener));
        setSectionList(sections);
    }
}
