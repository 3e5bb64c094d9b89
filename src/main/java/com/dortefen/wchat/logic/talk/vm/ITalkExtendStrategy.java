package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.talk.Talk;

/**
 * Makes the row model for a talk; TalkVM puts the talk into the returned wrapper.
 */
public interface ITalkExtendStrategy {

    TalkWrapper extendTalkModel(Talk talk);
}
