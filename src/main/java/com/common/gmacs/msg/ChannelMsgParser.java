/*
 * Keeps one process-wide set of three pluggable parsers: one for message content, one for the
 * extra string and one for the refer string. Other code fetches them through the shared instance.
 * Each getter returns null until init runs, and every later init call replaces all three at once.
 */
package com.common.gmacs.msg;

public class ChannelMsgParser {
    private static ChannelMsgParser instance;
    private IMMessageParser imMessageParser;
    private IMMessageExtraParser imMessageExtraParser;
    private IMMessageReferParser imMessageReferParser;

    private ChannelMsgParser() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ChannelMsgParser getInstance() {
        if (instance == null) {
            instance = new ChannelMsgParser();
        }
        return instance;
    }

    public void init(ChannelMsgParser.IMMessageParser imMessageParser, ChannelMsgParser.IMMessageExtraParser imMessageExtraParser, ChannelMsgParser.IMMessageReferParser imMessageReferParser) {
        this.imMessageParser = imMessageParser;
        this.imMessageExtraParser = imMessageExtraParser;
        this.imMessageReferParser = imMessageReferParser;
    }

    public ChannelMsgParser.IMMessageParser getImMessageParser() {
        return this.imMessageParser;
    }

    public ChannelMsgParser.IMMessageExtraParser getImMessageExtraParser() {
        return this.imMessageExtraParser;
    }

    public ChannelMsgParser.IMMessageReferParser getImMessageReferParser() {
        return this.imMessageReferParser;
    }

    public interface IMMessageReferParser {
        Object parseIMMessageRefer(String refer);
    }

    public interface IMMessageExtraParser {
        Object parseIMMessageExtra(String extra);
    }

    public interface IMMessageParser {
        IMMessage parseImMessage(String content);
    }
}
