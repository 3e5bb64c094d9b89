/*
 * Keeps a growing list of analytics events, each an event id plus an optional string map, and
 * shows each one as a row with two text lines. addItem appends to the list and reports only the
 * new last position as inserted, so rows already on screen are not rebound. No method removes
 * items, so the list keeps every event for as long as the adapter exists.
 */
package car.wuba.saas.developer.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import car.wuba.saas.developer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsDebugAdapter extends RecyclerView.Adapter<AnalyticsDebugAdapter.AnalyticsHolder> {

    private List<AnalyticsItem> data = new ArrayList<>();

    public void addItem(String item, Map<String, String> map) {
        data.add(new AnalyticsItem(item, map));
        // After the add, the new item sits at size - 1: the third event goes in at position 2.
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public AnalyticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout_ attributes on the row's root element are not
        // applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.developer_debug_analytics_item, null);
        return new AnalyticsHolder(view);
    }

    @Override
    public void onBindViewHolder(AnalyticsHolder holder, int position) {

        AnalyticsItem analyticsItem = data.get(position);

        holder.eventId.setText("EVENT_ID:" + analyticsItem.eventId);
        // A null map shows a fixed placeholder after the prefix. Otherwise Map.toString supplies
        // the text, for example EVENT_DATA:{a=1, b=2}.
        if (null == analyticsItem.map) {
            holder.map.setText("EVENT_DATA:无");
        } else {
            holder.map.setText("EVENT_DATA:" + analyticsItem.map.toString());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One logged event; map may be null, and onBindViewHolder handles that case.
     */
    public static class AnalyticsItem {
        public String eventId;

        public Map<String, String> map;

        public AnalyticsItem(String eventId, Map<String, String> map) {
            this.eventId = eventId;
            this.map = map;
        }
    }

    /**
     * Caches the two text views of a row so binding does not search the view tree again.
     */
    public static class AnalyticsHolder extends RecyclerView.ViewHolder {

        TextView eventId;

        TextView map;

        public AnalyticsHolder(View itemView) {
            super(itemView);

            eventId = (TextView) itemView.findViewById(R.id.eventId);
            map = (TextView) itemView.findViewById(R.id.mapData);
        }
    }
}
