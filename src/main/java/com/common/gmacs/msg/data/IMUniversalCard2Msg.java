/*
 * Carries a card with a title, body, picture, labels and action link. The labels stay a raw
 * JSONArray that decode and encode pass along without looking at its elements.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片2：标题、正文、图片、标签、点击链接
 */
public class IMUniversalCard2Msg extends IMMessage {

    public String mCardTitle;
    public String mCardContent;
    public String mCardPictureUrl;
    public String mCardActionUrl;
    /**
     * After decode this is null when card_labels is missing or is not an array, unlike the string
     * fields, which become empty strings.
     */
    public JSONArray mCardLabels;

    public IMUniversalCard2Msg() {
        super(MsgContentType.TYPE_UNIVERSAL_CARD2);
    }

    @Override
    public void decode(JSONObject content) {
        mCardTitle = content.optString("card_title");
        mCardContent = content.optString("card_content");
        mCardPictureUrl = content.optString("card_picture_url");
        mCardActionUrl = content.optString("card_action_url");
        mCardLabels = content.optJSONArray("card_labels");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("card_title", mCardTitle);
            content.put("card_content", mCardContent);
            content.put("card_picture_url", mCardPictureUrl);
            content.put("card_action_url", mCardActionUrl);
            // A null label array makes put remove card_labels, so the key is left out rather than
            // written as an empty array.
            content.put("card_labels", mCardLabels);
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
        // Same bracketed-title preview as the other titled cards, e.g. "[Sale]".
        return "[" + (mCardTitle == null ? "" : mCardTitle) + "]";
    }
}
