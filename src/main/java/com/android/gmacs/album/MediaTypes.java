/*
 * Holds the media type names "image" and "video" as a shared string array.
 */
package com.android.gmacs.album;

public final class MediaTypes {
    public static final String[] typeNames = new String[]{
            "image", "video"
    };
}
