/*
 * Turns a message's show type string into a new bubble view for MessageAdapter's rows. createItem
 * reads the type from the message and passes it to createItemByShowType, which matches it against
 * a fixed set of names. Every call makes a new instance, so no two rows share a bubble. An empty
 * or unknown type yields null.
 */
package com.android.gmacs.chat.view;

import android.text.TextUtils;

import com.android.gmacs.chat.view.bubble.BaseMessageView;
import com.android.gmacs.chat.view.bubble.CallMessageView;
import com.android.gmacs.chat.view.bubble.EvaluationCard1Item;
import com.android.gmacs.chat.view.bubble.EvaluationCard2Item;
import com.android.gmacs.chat.view.bubble.FileMessageItem;
import com.android.gmacs.chat.view.bubble.ModifyMessageContent;
import com.android.gmacs.chat.view.bubble.PictureMessageView;
import com.android.gmacs.chat.view.bubble.LocationMessageView;
import com.android.gmacs.chat.view.bubble.TextMessageContent;
import com.android.gmacs.chat.view.bubble.TipMessageContent;
import com.android.gmacs.chat.view.bubble.TipMessageView;
import com.android.gmacs.chat.view.bubble.UniversalCard1Content;
import com.android.gmacs.chat.view.bubble.UniversalCard2Content;
import com.android.gmacs.chat.view.bubble.UniversalCard3Item;
import com.android.gmacs.chat.view.bubble.UniversalCard4Item;
import com.android.gmacs.chat.view.bubble.UniversalCard5Item;
import com.android.gmacs.chat.view.bubble.VideoMsgItem;
import com.android.gmacs.chat.view.bubble.VoiceMessageView;
import com.common.gmacs.msg.IMMessage;

public class MessageItemFactory {
    /**
     * Same as createItemByShowType, applied to the message's own show type.
     */
    public BaseMessageView createItem(IMMessage entry) {
        return createItemByShowType(entry.getShowType());
    }

    public BaseMessageView createItemByShowType(String showType){
        // Null and empty types both return null before the switch, which would throw on a null
        // string.
        if(TextUtils.isEmpty(showType)){
            return null;
        }
        BaseMessageView item = null;
        // Exact, case-sensitive match. For example, "universal_card3" yields a UniversalCard3Item,
        // while "Text" or any name not listed falls through with item still null.
        switch (showType) {
            case "text":
                item = new TextMessageContent();
                break;
            case "image":
                item = new PictureMessageView();
                break;
            case "location":
                item = new LocationMessageView();
                break;
            case "audio":
                item = new VoiceMessageView();
                break;
            case "tip":
                item = new TipMessageContent();
                break;
            case "file":
                item = new FileMessageItem();
                break;
            case "operation_tip":
                item = new TipMessageView();
                break;
            case "call":
                item = new CallMessageView();
                break;
            // Five universal card show types, each mapped to its own bubble class.
            case "universal_card1":
                item = new UniversalCard1Content();
                break;
            case "universal_card2":
                item = new UniversalCard2Content();
                break;
            case "universal_card3":
                item = new UniversalCard3Item();
                break;
            case "universal_card4":
                item = new UniversalCard4Item();
                break;
            case "universal_card5":
                item = new UniversalCard5Item();
                break;
            case "video":
                item = new VideoMsgItem();
                break;
            case "modify_msg":
                item = new ModifyMessageContent();
                break;
            // The two evaluation card types follow the same one-name-one-class pattern.
            case "standard_evaluate_card1":
                item = new EvaluationCard1Item();
                break;
            case "standard_evaluate_card2":
                item = new EvaluationCard2Item();
                break;
        }
        // Null here means the show type has no bubble; this method itself throws no exception for
        // it.
        return item;
    }
}
