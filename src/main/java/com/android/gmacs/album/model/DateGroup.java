/*
 * Splits a list of messages into contiguous runs by period: the current week, the current month,
 * or an earlier calendar month. groupByDate builds a group from the first message, then extends it
 * while each following message is at or after that group's periodStart, and otherwise opens a new
 * group with buildGroup. start and end are inclusive indexes into the input list. The grouping
 * relies on the list being ordered newest first; in ascending order every later message passes the
 * check and all of them land in one group.
 */
package com.android.gmacs.album.model;

import android.support.annotation.NonNull;

import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DateGroup {
    public String label;
    public int start;
    public int end;
    public long periodStart;

    public static List<DateGroup> groupByDate(List<Message> messages){
        if(messages == null || messages.isEmpty()){
            // Null and empty input both give an immutable empty list, so callers must not add to
            // it.
            return Collections.emptyList();
        } else {
            // The current date fields are read once up front, because buildGroup reuses and
            // overwrites this same Calendar for each message.
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDate = calendar.get(Calendar.DATE);
            int currentWeek = calendar.get(Calendar.WEEK_OF_MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
            List<DateGroup> groups = new ArrayList<>();
            DateGroup group = buildGroup(messages.get(0), calendar, currentYear, currentMonth, currentDate, currentWeek, currentDay);
            group.start = 0;
            group.end = 0;
            groups.add(group);
            for(int i = 1; i < messages.size(); i++){
                Message next = messages.get(i);
                // Only a lower bound is checked, so a message belongs to the current group as long
                // as it is not older than that period's start.
                if(next.mMsgUpdateTime >= group.periodStart){
                    group.end++;
                } else {
                    group = buildGroup(next, calendar, currentYear, currentMonth, currentDate, currentWeek, currentDay);
                    group.start = i;
                    group.end = i;
                    groups.add(group);
                }
            }
            return groups;
        }
    }

    @NonNull
    private static DateGroup buildGroup(Message message, Calendar calendar, int currentYear, int currentMonth,
                                        int currentDate, int currentWeek, int currentDay) {
        DateGroup group;
        group = new DateGroup();
        calendar.setTimeInMillis(message.mMsgUpdateTime);
        int msgYear = calendar.get(Calendar.YEAR);
        int msgMonth = calendar.get(Calendar.MONTH);
        if (msgYear == currentYear && msgMonth == currentMonth) {
            int msgWeek = calendar.get(Calendar.WEEK_OF_MONTH);
            int msgDate = calendar.get(Calendar.DAY_OF_WEEK);
            if (msgWeek == currentWeek && msgDate != Calendar.SUNDAY) {
                group.label = "本周";
                // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so currentDate - currentDay + 2 is
                // the Monday of the current week: on Thursday the 10th (day 5), 10 - 5 + 2 gives
                // the 7th. A result below 1 rolls back into the previous month, because the
                // Calendar is lenient by default.
                calendar.set(currentYear, currentMonth, currentDate - currentDay + 2, 0, 0, 0);
                group.periodStart = calendar.getTimeInMillis();
            } else {
                group.label = "本月";
                // The month bucket starts on the first day of the current month.
                calendar.set(currentYear, currentMonth, 1, 0, 0, 0);
                group.periodStart = calendar.getTimeInMillis();
            }
        } else {
            // Calendar.MONTH is zero-based, hence the + 1: a month value of 2 gives a label ending
            // in "3月". The period starts at the first day of the message's own month.
            group.label = msgYear + "年" + (msgMonth + 1) + "月";
            calendar.set(msgYear, msgMonth, 1, 0, 0, 0);
            group.periodStart = calendar.getTimeInMillis();
        }
        return group;
    }
}
