/*
 * Carries a card with a title, a body, a picture with its width and height, and an action link.
 * The dimensions are plain ints copied to and from JSON.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片3：标题、正文、带宽高的大图、点击链接
 */
public class IMUniversalCard3Msg extends IMMessage {

    public String cardTitle;
    public String cardContent;
    public String cardPictureUrl;
    public String cardActionUrl;
    /**
     * After decode, width and height are 0 when their keys are missing or cannot be read as
     * numbers, so 0 can also mean unknown.
     */
    public int cardPictureWidth;
    public int cardPictureHeight;

    public IMUniversalCard3Msg() {
        super(MsgContentType.TYPE_UNIVERSAL_CARD3);
    }

    @Override
    public void decode(JSONObject content) {
        cardTitle = content.optString("card_title");
        cardContent = content.optString("card_content");
        cardPictureUrl = content.optString("card_picture_url");
        cardActionUrl = content.optString("card_action_url");
        cardPictureWidth = content.optInt("card_picture_width");
        cardPictureHeight = content.optInt("card_picture_height");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("card_title", cardTitle);
            content.put("card_content", cardContent);
            content.put("card_picture_url", cardPictureUrl);
            content.put("card_action_url", cardActionUrl);
            // The dimensions are always written, even when 0. A re-encoded card therefore carries
            // explicit zeros where the original had no keys.
            content.put("card_picture_width", cardPictureWidth);
            content.put("card_picture_height", cardPictureHeight);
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
        // The preview uses only the title, e.g. "[Sale]", with no body or picture information.
        return "[" + (cardTitle == null ? "" : cardTitle) + "]";
    }
}
