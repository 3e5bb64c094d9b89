package com.dortefen.wmda.core;

import android.content.Context;

import com.dortefen.wmda.data.BaseProto;
import com.dortefen.wmda.data.EventProto;
import com.dortefen.wmda.manager.BaseInfoManager;
import com.dortefen.wmda.util.WmdaUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every reported event in the SDK's event store, files/wmda/events, one JSON line each with its
 * report type and the base info. No upload host is named for this app, so the store is where events
 * stay. Events reported before start() wait in memory.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final EventReporter instance = new EventReporter();
    private final Gson gson = new Gson();
    private final List<Record> pending = new ArrayList<>();
    private File store;
    private boolean started;

    public static EventReporter getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "wmda");
        dir.mkdirs();
        store = new File(dir, "events");
    }

    public synchronized void start() {
        started = true;
        for (Record record : pending) {
            write(record);
        }
        pending.clear();
    }

    public synchronized void report(int type, EventProto.Event event) {
        Record record = new Record(type, event, BaseInfoManager.getInstance().getBase());
        if (started && store != null) {
            write(record);
        } else {
            pending.add(record);
        }
    }

    private void write(Record record) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(store, true), "UTF-8")) {
            writer.write(gson.toJson(record));
            writer.write('\n');
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "event store write error: ", e);
        }
    }

    private static class Record {
        final int type;
        final EventProto.Event event;
        final BaseProto.Base base;

        Record(int type, EventProto.Event event, BaseProto.Base base) {
            this.type = type;
            this.event = event;
            this.base = base;
        }
    }
}
