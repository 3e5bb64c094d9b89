/*
 * Builds one wheel item view by taking the element at an index out of whichever container holds
 * the data and passing it to the subclass's genBody. Arrays, ArrayList, Vector, LinkedList and the
 * sparse arrays are indexed directly. A LinkedHashMap is flattened into sections, and a Cursor is
 * positioned and passed whole. Any other data type returns convertView unchanged.
 */
package com.dortefen.guchejia.common.view.wheelDataPiker.genview;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class GenWheelView implements IGenWheelView {
    @Override
    public View setup(Context context, int index, View convertView, ViewGroup parent,
                      Object data) {
        if (data instanceof Object[]) {
            return genBody(context, convertView, ((Object[]) data)[index], index);
        } else
            if (data instanceof ArrayList) {
                return genBody(context, convertView, ((ArrayList<?>) data).get(index), index);
            } else
                if (data instanceof LinkedHashMap<?,?>) {
                    // Each map entry whose value is a List takes 1 + size slots, its key first and
                    // then its items; entries with other values are skipped. For {A:[a1,a2],
                    // B:[b1]}, index 0 gives A and index 2 gives a2, while index 3 drops to 3 - 2
                    // - 1 = 0 at B, so it gives B.
                    int length = index;
                    LinkedHashMap<?,?> map = (LinkedHashMap<?,?>) data;
                    for (Iterator<?> it = map.entrySet().iterator(); it.hasNext();) {
                        Map.Entry<?,?> entry = (Map.Entry<?,?>) it.next();
                        if (!(entry.getValue() instanceof List)) {
                            continue;
                        }
                        if (length <= ((List<?>) entry.getValue()).size()) {
                            return genBody(context, convertView, length == 0 ? entry.getKey()
                                    : ((List<?>) entry.getValue()).get(length - 1), index);
                        }
                        length = length - ((List<?>) entry.getValue()).size() - 1;
                    }
                    // Reached when the index lies past every section, for example 5 in the map
                    // above, so no view is built.
                    return null;
                } else
                    if (data instanceof Cursor) {
                        ((Cursor) data).moveToPosition(index);
                        // The cursor itself goes to genBody, already moved to the row, so genBody
                        // reads that current row.
                        return genBody(context, convertView, data, index);
                    } else
                        if (data instanceof SparseArray<?>) {
                            return genBody(context, convertView,
                                    ((SparseArray<?>) data).valueAt(index), index);
                        } else
                            if (data instanceof SparseBooleanArray) {
                                // The index selects a position among the keys, and the boolean
                                // stored under that key is passed on.
                                return genBody(context, convertView,
                                        ((SparseBooleanArray) data).get(((SparseBooleanArray) data)
                                                .keyAt(index)), index);
                            } else
                                if (data instanceof SparseIntArray) {
                                    return genBody(context, convertView,
                                            ((SparseIntArray) data).valueAt(index), index);
                                } else
                                    if (data instanceof Vector) {
                                        return genBody(context, convertView,
                                                ((Vector<?>) data).get(index), index);
                                    } else
                                        if (data instanceof LinkedList) {
                                            return genBody(context, convertView,
                                                    ((LinkedList<?>) data).get(index), index);
                                        }
        // Reached for any other data type, including List types other than the three checked
        // above.
        return convertView;
    }

    protected abstract View genBody(Context context, View convertView, Object data,
                                    int index);
}
