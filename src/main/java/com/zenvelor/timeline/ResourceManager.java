/*
 * Process-wide registry, reached through getInstance, that maps resource ids to VideoResource
 * objects holding a file path. Registering an id again replaces its entry, lookups of an
 * unregistered id return null, and both methods synchronize on the single instance.
 */
package com.zenvelor.timeline;

import java.util.HashMap;
import java.util.Map;

/**
 * Media files a timeline's stages name by resource id ("#1", ...).
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    private final Map<String, VideoResource> videos = new HashMap<>();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVideo(String id, String path) {
        VideoResource resource = new VideoResource();
        resource.path = path;
        videos.put(id, resource);
    }

    public synchronized VideoResource getVideo(String id) {
        return videos.get(id);
    }
}
