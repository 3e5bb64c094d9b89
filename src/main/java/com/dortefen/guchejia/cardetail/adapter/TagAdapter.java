/*
 * Binds a list of car tag beans to a RecyclerView, inflating item_tag for each row and showing the
 * tag text in its TextView. onCreateViewHolder inflates a row, and onBindViewHolder hands the
 * position and bean to VH.bindData, which sets a light grey background and grey text. Item count
 * comes from the list size and each id is the position.
 */
package com.dortefen.guchejia.cardetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.cardetail.CarDetailBean;

import java.util.ArrayList;

/**
 * 车辆标签adapter
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.VH> {

    /**
     * Held by reference as passed in; it must be non-null before the RecyclerView asks for the
     * item count.
     */
    private ArrayList<CarDetailBean.TagsTitleBean.TagsBean> tags = null;
    private LayoutInflater inflater = null;

    public TagAdapter(ArrayList<CarDetailBean.TagsTitleBean.TagsBean> tags, Context context) {

        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TagAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(R.layout.item_tag, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(position, tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    class VH extends RecyclerView.ViewHolder {

        private final TextView textView;

        public VH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tag);
        }

        /**
         * 背景色，文字颜色
         */
        public void bindData(int postion, CarDetailBean.TagsTitleBean.TagsBean tagsBean) {
            textView.setVisibility(View.VISIBLE);
            // The row background must be a GradientDrawable or null; this cast sits outside the
            // try, so a drawable of another type throws out of bindData.
            GradientDrawable new_drable = (GradientDrawable) textView.getBackground();
            try {
                if (new_drable != null) {
                    // Stroke and fill use the same colour, so the 1 px border blends into the
                    // fill.
                    new_drable.setStroke(1, Color.parseColor("#F7F8FA"));
                    new_drable.setColor(Color.parseColor("#F7F8FA"));
                }
                textView.setTextColor(Color.parseColor("#666666"));
                // Null or empty text is set to an empty string so a recycled row does not keep the
                // previous tag's text.
                if (!TextUtils.isEmpty(tagsBean.getText())){
                    textView.setText(tagsBean.getText());
                } else {
                    textView.setText("");
                }
            } catch (Exception exception) {
                // Any exception, such as a null tagsBean, hides the row; the VISIBLE set at the
                // start of each bind lets a reused holder show again.
                textView.setVisibility(View.GONE);

            }
        }
    }
}
