/*
 * Carries a card with a title, a body and an action link under card_* keys, and previews it as its
 * title in brackets.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片1：标题、正文、点击链接
 */
public class IMUniversalCard1Msg extends IMMessage {

    public String mCardTitle;
    public String mCardContent;
    public String mCardActionUrl;

    public IMUniversalCard1Msg() {
        super(MsgContentType.TYPE_UNIVERSAL_CARD1);
    }

    /**
     * optString turns a missing key into an empty string, so the decoded fields are not null even
     * when the sender left them out.
     */
    @Override
    public void decode(JSONObject content) {
        mCardTitle = content.optString("card_title");
        mCardContent = content.optString("card_content");
        mCardActionUrl = content.optString("card_action_url");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("card_title", mCardTitle);
            content.put("card_content", mCardContent);
            content.put("card_action_url", mCardActionUrl);
            content.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject content) {
        encode(content);
    }

    @Override
    public String getPlainText() {
        // Example: title "Offer" gives "[Offer]", and a null title gives "[]".
        return "[" + (mCardTitle == null ? "" : mCardTitle) + "]";
    }
}
