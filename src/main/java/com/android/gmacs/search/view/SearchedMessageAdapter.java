/*
 * Binds the search hits from one conversation to conversation-list rows: avatar, title,
 * keyword-highlighted content and a short time label. The adapter keeps the list it is given, so
 * the caller edits that list and then calls setKeyword or notifyDataSetChanged to redraw. Each
 * item's time label is computed once by formatMessageTime and cached on the item through its extra
 * text.
 */
package com.android.gmacs.search.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.search.model.MessageSearchItem;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.utils.GmacsEnvi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 查看搜到的聊天记录
 */
public class SearchedMessageAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. A null list makes getCount return 0.
     */
    private ArrayList<MessageSearchItem> messages;

    private LayoutInflater inflater;

    /**
     * Shared formatter. Each formatMessageTime call overwrites its pattern before formatting.
     */
    private SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();

    private String keyword;

    // 计算出TextView的最大宽度
    private int maxWidth = GmacsEnvi.screenWidth
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.avatar_conversation_list)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_left)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_avatar_margin_right)
            - GmacsEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_time_margin_right);

    /**
     * Highlight colour passed to buildSpannedText for keyword matches.
     */
    private int color = Color.parseColor("#14c2f4");

    public SearchedMessageAdapter(Context context, ArrayList<MessageSearchItem> messages, String keyword) {
        inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.keyword = keyword;
    }

    /**
     * Changing the keyword redraws every visible row, so the highlights follow the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessageItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No bounds check, so position must be below getCount.
     */
    public MessageSearchItem getMessageItem(int position) {
        return messages.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        View view;
        MessageSearchItem item = getMessageItem(position);

        if (convertView == null) {
            holder = new ConversationViewHolder();
            view = inflater.inflate(R.layout.gmacs_conversation_list_item, parent, false);
            // The background is set only when a row is inflated. Recycled rows keep it.
            view.setBackgroundResource(R.drawable.gmacs_bg_conversation_list_item);
            holder.avatarView = (NetworkImageView) view.findViewById(R.id.iv_avatar);
            holder.name = (TextView) view.findViewById(R.id.tv_conversation_name);
            holder.contentView = (TextView) view.findViewById(R.id.tv_conversation_msg_text);
            holder.timeView = (TextView) view.findViewById(R.id.tv_conversation_msg_time);
            holder.dividerView = view.findViewById(R.id.v_conversation_divider);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ConversationViewHolder) view.getTag();
        }

        // 如果原始数据为空，则显示默认头像
        String avatar = item.getAvatar();
        holder.avatarView.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(avatar);
        holder.name.setText(item.getTitle());

        // The content is highlighted and fitted to maxWidth using the content view's own paint.
        CharSequence content = item.buildSpannedText(keyword, holder.contentView.getPaint(), maxWidth, color);
        holder.contentView.setText(content);

        holder.timeView.setText(formatItemTime(item));
        // The divider background is reset on every bind, so recycled rows look the same.
        holder.dividerView.setBackgroundResource(R.color.conversation_list_divider);
        return view;
    }

    private class ConversationViewHolder {
        TextView name;
        NetworkImageView avatarView;
        View dividerView;
        /**
         * 会话内容
         */
        TextView contentView;
        TextView timeView;
    }

    /**
     * The label is built on first display and stored in the item's extra text. Later binds reuse
     * it even if the date has since changed.
     */
    private String formatItemTime(MessageSearchItem item) {
        if (item.getExtraText() == null) {
            item.setExtraText(formatMessageTime(item.getMessage().mMsgUpdateTime));
        }
        return item.getExtraText();
    }

    /**
     * Today's fields and the message's fields are both read in the device zone.
     * Order of labels: same day shows HH:mm; the previous day shows 昨天; a weekday name is used
     * when fewer than 7 days apart and in the same week of month or the previous month; older
     * dates in this year show MM-dd; other years show yyyy-MM-dd.
     */
    private String formatMessageTime(long msgTime) {
        // Today's fields come from a Calendar in the default zone.
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_YEAR);
        // Both week numbers have 1 subtracted, and they are only compared for equality, so the
        // offset does not change the result.
        int todayWeek = today.get(Calendar.WEEK_OF_MONTH) - 1;

        Calendar msgTimeCal = Calendar.getInstance();
        msgTimeCal.setTimeInMillis(msgTime);
        // Setting the zone after the time makes the fields below be read in the device zone.
        msgTimeCal.setTimeZone(TimeZone.getDefault());
        int m_year = msgTimeCal.get(Calendar.YEAR);
        int m_month = msgTimeCal.get(Calendar.MONTH);
        int m_day = msgTimeCal.get(Calendar.DAY_OF_YEAR);
        int m_week = msgTimeCal.get(Calendar.WEEK_OF_MONTH) - 1;

        if (todayYear == m_year) {
            // Example: today is day 100 and the message is from day 99, so the interval is 1 and
            // the label is 昨天. A message from the last day of the previous year fails the year
            // check and shows yyyy-MM-dd instead.
            int intervalDays = todayDay - m_day;
            if (intervalDays == 0) {
                dateFormat.applyPattern("HH:mm");
                return dateFormat.format(msgTimeCal.getTime());
            } else if (intervalDays == 1) {
                return "昨天";
            } else if ((todayWeek == m_week || todayMonth - m_month == 1) && intervalDays < 7) {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes this array from
                // 星期日. Example: today is day 100 and a message from day 97 in the same week gives
                // interval 3 and that message's weekday name.
                return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[Math.max(msgTimeCal.get(Calendar.DAY_OF_WEEK) - 1, 0)];
            } else {
                dateFormat.applyPattern("MM-dd");
                return dateFormat.format(msgTimeCal.getTime());
            }
        } else {
            // Messages from any other year always show the full date.
            dateFormat.applyPattern("yyyy-MM-dd");
            return dateFormat.format(msgTimeCal.getTime());
        }
    }
}
