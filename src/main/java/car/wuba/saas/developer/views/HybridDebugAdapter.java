/*
 * Feeds a RecyclerView with a mixed log of two kinds of hybrid messages, web messages and app
 * callback messages, each stored with a type, text and timestamp. The type picks the row layout in
 * onCreateViewHolder through getItemViewType. onBindViewHolder casts to the holder made for that
 * type. Both holders URL-decode the text and format the time with getFormatDate, which is why they
 * are inner classes. Items are only appended, and each append notifies just the new last position.
 */
package car.wuba.saas.developer.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import car.wuba.saas.developer.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HybridDebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes stored in each item. They select both the row layout and the holder class,
     * so they must stay distinct.
     */
    private static final int WEB_TYPE = 0;
    private static final int APP_TYPE = 1;

    /**
     * Format for app messages: addAppMsg("cb", "ok", t) stores the text cb:(ok).
     */
    private String msgRegex = "%s:(%s)";

    private List<DebugViewType> data = new ArrayList<>();

    public void addWebMsg(String msg, long time) {
        data.add(new DebugViewType(WEB_TYPE, msg, time));
        notifyItemInserted(data.size() - 1);
    }

    public void addAppMsg(String callback, String msg, long time) {
        // The combined text is URL-decoded later as a whole, so a lone '%' in either the callback
        // or the message makes decoding fail, and the raw text is shown instead.
        data.add(new DebugViewType(APP_TYPE, String.format(msgRegex,callback,msg), time));
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Only the two type constants get a holder. Items are created only through addWebMsg and
        // addAppMsg, so every stored type is one of them.
        if (viewType == WEB_TYPE) {
            view = inflater.inflate(R.layout.developer_debug_hybrid_web_item, parent, false);
            holder = new WebMsgHolder(view);
        } else if (viewType == APP_TYPE) {
            view = inflater.inflate(R.layout.developer_debug_hybrid_callback_item, parent, false);
            holder = new AppMsgHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Taking the row type from the stored item lets one list mix web and callback rows with
        // different layouts.
        return data.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugViewType debugItem = data.get(position);
        int type = debugItem.type;
        // Each cast matches the holder class that onCreateViewHolder built for the same type,
        // because both read the type from the same item.
        if (type == WEB_TYPE) {
            ((WebMsgHolder) holder).updateView(debugItem.data, debugItem.time);
        } else if (type == APP_TYPE) {
            ((AppMsgHolder) holder).updateView(debugItem.data, debugItem.time);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Creates a new SimpleDateFormat on every call, using the device's default locale and time
     * zone. The pattern yyyy-MM-dd HH:mm:ss gives a 19-character string on a 24-hour clock.
     */
    public String getFormatDate(long dateTime, String format) {
        SimpleDateFormat formatDay = new SimpleDateFormat(format, Locale.getDefault());
        Date dt = new Date(dateTime);
        return formatDay.format(dt);
    }

    /**
     * One log row: type selects the layout and holder, data is the display text and time is in
     * epoch milliseconds. The shorter constructors leave time at 0, and the no-argument one also
     * leaves type at 0, which is WEB_TYPE.
     */
    public static class DebugViewType {
        public int type;
        public String data;
        public long time;

        public DebugViewType() {
        }

        public DebugViewType(int type, String data) {
            this.type = type;
            this.data = data;
        }

        public DebugViewType(int type, String data, long time) {
            this.type = type;
            this.data = data;
            this.time = time;
        }
    }

    /**
     * A non-static inner class, so it can call the adapter's getFormatDate.
     */
    public class WebMsgHolder extends RecyclerView.ViewHolder {

        private TextView mContent;

        private TextView mTime;

        public WebMsgHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
        }

        /**
         * Content is URL-decoded, so "a%20b" and "a+b" both show "a b". If decoding throws, e.g.
         * on a lone "%", the raw content is shown with the time instead.
         */
        public void updateView(String content, long time) {

            try {
                String text = URLDecoder.decode(content, "UTF-8");
                mContent.setText(text);
                mTime.setText(getFormatDate(time, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
                mContent.setText(content);
                mTime.setText(getFormatDate(time, "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    /**
     * Binds the same content and time ids as WebMsgHolder, but its rows come from the callback row
     * layout.
     */
    public class AppMsgHolder extends RecyclerView.ViewHolder {

        private TextView mContent;

        private TextView mTime;

        public AppMsgHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
        }

        /**
         * Decodes and falls back the same way as WebMsgHolder. For cb:(a%2Bb) it shows cb:(a+b),
         * and a lone '%' anywhere in the text leaves everything raw.
         */
        public void updateView(String content, long time) {
            try {
                String text = URLDecoder.decode(content, "UTF-8");
                mContent.setText(text);
                mTime.setText(getFormatDate(time, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
                mContent.setText(content);
                mTime.setText(getFormatDate(time, "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
}
