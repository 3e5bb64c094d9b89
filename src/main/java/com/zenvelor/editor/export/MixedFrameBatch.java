/*
 * Groups frames by string key for one sequence number and timestamp. add appends frames in call
 * order under their key; takeFrames hands the frames to the caller and empties the map, while
 * clear returns each stored frame through FrameReleaser.
 */
package com.zenvelor.editor.export;

import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.timeline.EmptyAudioFrame;
import com.zenvelor.timeline.FrameReleaser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MixedFrameBatch{
    protected final HashMap<String, ArrayList<BaseFrame>> framesByKey;
    protected long timestamp;
    protected volatile int sequence;
    protected volatile boolean finished = false;

    public MixedFrameBatch(int sequence, long timestamp) {
        framesByKey = new HashMap<>();
        this.sequence = 0;
        this.timestamp = 0L;
        this.sequence = sequence;
        this.timestamp = timestamp;
    }

    public void add(String key, BaseFrame frame) {
        if (framesByKey.containsKey(key))
            framesByKey.get(key).add(frame);
        else {
            ArrayList<BaseFrame> list = new ArrayList<>();
            list.add(frame);
            framesByKey.put(key, list);
        }
    }
    
    public Map<String, ArrayList<BaseFrame>> takeFrames() {
        EmptyAudioFrame emptyAudio = null;
        // Keys come out in HashMap order, not in add order, though frames under one key keep their
        // order; a key whose frames are all null or EmptyAudioFrame gets no entry.
        LinkedHashMap<String, ArrayList<BaseFrame>> ret = new LinkedHashMap();
        for (Map.Entry<String, ArrayList<BaseFrame>> entry : framesByKey.entrySet()) {
            ArrayList<BaseFrame> receivedFrames = entry.getValue();
            if (receivedFrames == null || receivedFrames.isEmpty()) {
                continue;
            }            
            for (BaseFrame f : receivedFrames) {
                if (f == null) {
                    continue;
                }
                if (f instanceof EmptyAudioFrame) {
                    emptyAudio = (EmptyAudioFrame) f;
                    continue;
                }
                if (ret.containsKey(entry.getKey())) {
                    ret.get(entry.getKey()).add(f);
                } else {
                    ArrayList<BaseFrame> list = new ArrayList<>();
                    ret.put(entry.getKey(), list);
                    list.add(f);
                }
            }
        }

        // When no other frame remains, the last EmptyAudioFrame seen goes under "empty_audio", or
        // null if none was added; e.g. {"a":[EmptyAudio], "b":[null]} gives
        // {"empty_audio":[EmptyAudio]}.
        if (ret.size() == 0) {
            ArrayList<BaseFrame> list = new ArrayList<>();
            list.add(emptyAudio);
            ret.put("empty_audio", list);
        }
        // Frames are not released here; the returned lists now hold them.
        framesByKey.clear();
        return ret;
    }
    
    public void clear() {
        Set<Map.Entry<String, ArrayList<BaseFrame> >> entries = framesByKey.entrySet();
        for (Map.Entry<String, ArrayList<BaseFrame> > entry : entries) {
            if (entry.getValue() != null) {
                // Every element of each non-null list is passed on, nulls included.
                for (BaseFrame frame : entry.getValue()) {
                    FrameReleaser.getInstance().release(frame);
                }
            }
        }
    }
    
}
