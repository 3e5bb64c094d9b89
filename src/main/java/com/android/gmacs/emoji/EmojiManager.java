/*
 * A single holder for the emoji provider. The provider set by init is shared by all callers and
 * replaced by a later init, and getEmojiGroupProvider returns null until init runs.
 */
package com.android.gmacs.emoji;

/**
 * Holds the app's emoji set, given once at start-up.
 */
public class EmojiManager {

    private static final EmojiManager instance = new EmojiManager();

    private EmojiGroupProvider emojiGroupProvider;

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return instance;
    }

    public void init(EmojiGroupProvider provider) {
        emojiGroupProvider = provider;
    }

    public EmojiGroupProvider getEmojiGroupProvider() {
        return emojiGroupProvider;
    }
}
