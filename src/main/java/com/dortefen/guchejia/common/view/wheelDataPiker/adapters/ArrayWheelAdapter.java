/*
 * Supplies a wheel with one centred, single-line TextView per array element, showing the element
 * itself when it is a CharSequence and String.valueOf of it otherwise. New rows get the colour,
 * size and padding current when newTextView runs, while a TextView passed back in is reused with
 * only its text replaced. Observers registered through the adapter are told of changes only when
 * notifyDataChangedEvent is called after the array's contents change.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel items from an array: each row a centred text, the item's toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new LinkedList<>();
    private int textColor = 0xFF333333;
    private int textSizeSp = 16;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public T[] getItems() {
        return items;
    }

    /**
     * Read only when newTextView builds a row, so it affects rows made afterwards, not reused
     * ones; the same holds for setTextSize.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // index must lie in 0..getItemsCount()-1; getItem checks this, but direct callers must
        // check it themselves.
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // An index out of range shows an empty row instead of failing.
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // 10dp converted to pixels: at density 2.0 this pads 20 px above and below.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels showing this adapter that its items changed.
     */
    public void notifyDataChangedEvent() {
        // Observers are called in the order they were registered.
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
