/*
 * Pairs a queued frame with its timestamp for ClipWriter's write loop.
 */
package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

public class TimedFrame {
    BaseFrame frame;
    long timestamp;
    String name;
    int rotation;
    int width;
    int height;
}
