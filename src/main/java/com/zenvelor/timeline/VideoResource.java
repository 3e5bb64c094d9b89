package com.zenvelor.timeline;

/**
 * A video file registered with the {@link ResourceManager}.
 */
public class VideoResource {
    public String path;
}
