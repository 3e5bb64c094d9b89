/*
 * Lays out one filter group as a title row followed by rows of three choices. It keeps the choices
 * in its own list filled from the group's sub list. The items themselves are shared, so flags
 * changed here also show in the group's beans. Binding reads those flags to mark cells and to put
 * the picked choice's text in the title. pick rewrites the flags and dispatches "update" with the
 * group's id and the new value.
 */
package com.dortefen.guchejia.carlist.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.guchejia.carlist.adapter.FilterLineViewHolder;
import com.dortefen.guchejia.carlist.adapter.TitleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group of the "more" drawer that is not the brand (age, guarantee...): its title, then its choices
 * three to a row. Tapping a choice picks it (tapping the picked one again, or "any", clears it) and
 * sends "update" with {group id: value}.
 */
public class ChoiceSection extends Section {
    private final FilterItemBean mBean;
    private final List<FilterItemBean> mChoices = new ArrayList<>();

    public ChoiceSection(FilterItemBean bean, ActionListener actionListener) {
        super(actionListener);
        mBean = bean;
        if (bean.getSubList() != null) {
            mChoices.addAll(bean.getSubList());
        }
    }

    @Override
    public int getItemCount() {
        // One title row plus the choices rounded up to rows of three: 7 choices give 1 + (7 + 2) /
        // 3 = 4 rows, and none give 1.
        return 1 + (mChoices.size() + 2) / 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewholder;
            holder.mTvLeft.setText(mBean.getText());
            holder.mTvRight.setText(selectedText());
            holder.mIcon.setVisibility(View.GONE);
            return;
        }
        FilterLineViewHolder holder = (FilterLineViewHolder) viewholder;
        for (int i = 0; i < 3; i++) {
            // Position 0 is the title, so rows start at position 1: position 2 holds choices 3, 4
            // and 5.
            int index = (position - 1) * 3 + i;
            View layout = holder.mLayoutArray.get(i);
            if (index >= mChoices.size()) {
                // INVISIBLE rather than GONE, so the empty cell keeps its space in a short last
                // row.
                layout.setVisibility(View.INVISIBLE);
                continue;
            }
            final FilterItemBean choice = mChoices.get(index);
            TextView text = holder.mTextViewArray.get(i);
            ImageView tick = holder.mImageViewArray.get(i);
            text.setText(choice.getText());
            // Clears any compound drawable a recycled holder carried over from an earlier bind.
            text.setCompoundDrawables(null, null, null, null);
            // The "-1" choice is never shown as picked, even when it is flagged selected.
            boolean picked = choice.isSelected() && !"-1".equals(choice.getId());
            layout.setSelected(picked);
            text.setSelected(picked);
            tick.setVisibility(picked ? View.VISIBLE : View.GONE);
            // Made visible again because a recycled holder may have hidden this cell for a shorter
            // row.
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(choice);
                }
            });
        }
    }

    private String selectedText() {
        for (FilterItemBean choice : mChoices) {
            if (choice.isSelected() && !"-1".equals(choice.getId())) {
                return choice.getText();
            }
        }
        // Shown when no choice other than "-1" is picked.
        return "不限";
    }

    private void pick(FilterItemBean choice) {
        // Tapping "-1" or the choice already picked clears the group: every flag goes false and ""
        // is sent. Otherwise only the tapped choice ends up flagged.
        boolean clear = "-1".equals(choice.getId()) || choice.isSelected();
        for (FilterItemBean other : mChoices) {
            other.setSelected(!clear && other == choice);
        }
        HashMap<String, String> params = new HashMap<>();
        // For group id g, a choice with value v sends {g: v}. A clear, or a choice with a null
        // value, sends {g: ""}.
        params.put(mBean.getId(), clear || choice.getValue() == null ? "" : choice.getValue());
        // With no listener the flags still change, but nothing is sent.
        if (getActionListener() != null) {
            getActionListener().dispatch(CommonAction.create("update", params));
        }
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position) {
        // Must agree with onBindViewHolder, which casts every holder except the title's to the row
        // holder.
        return position == 0 ? TitleViewHolder.class : FilterLineViewHolder.class;
    }
}
