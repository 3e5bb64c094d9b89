package com.android.gmacs.record;

import java.io.Serializable;

/**
 * A recorded video handed back to the chat: its file and the recorded size.
 */
public class VideoModel implements Serializable {
    public String path;
    public int width;
    public int height;
}
