/*
 * Carries a card with a headline picture and a list of sub-items, each with its own title, picture
 * and link. decode turns card_content_items into an array with one slot per JSON element. encode
 * writes the items back in the same order, so their positions survive a round trip.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片4：带大图的标题，下面是若干带小图的子条目
 */
public class IMUniversalCard4Msg extends IMMessage {

    public String cardTitle;
    public String cardPictureUrl;
    public String cardActionUrl;
    public int cardPictureWidth;
    public int cardPictureHeight;
    /**
     * Never null after decode; a card_content_items key that is missing or not an array gives an
     * empty array.
     */
    public CardContentItem[] cardContentItems;

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubPictureUrl;
        public String cardSubActionUrl;
    }

    public IMUniversalCard4Msg() {
        super(MsgContentType.TYPE_UNIVERSAL_CARD4);
    }

    @Override
    public void decode(JSONObject content) {
        cardTitle = content.optString("card_title");
        cardPictureUrl = content.optString("card_picture_url");
        cardActionUrl = content.optString("card_action_url");
        cardPictureWidth = content.optInt("card_picture_width");
        cardPictureHeight = content.optInt("card_picture_height");
        extra = content.optString("extra");
        JSONArray items = content.optJSONArray("card_content_items");
        // The length follows the JSON array, so an element that is not an object still takes a
        // slot.
        cardContentItems = new CardContentItem[items == null ? 0 : items.length()];
        // The bound is the array length, which is 0 when items is null, so optJSONObject is never
        // reached with a null items.
        for (int i = 0; i < cardContentItems.length; i++) {
            JSONObject o = items.optJSONObject(i);
            CardContentItem item = new CardContentItem();
            // An element that is not an object becomes an item whose fields are all null, not
            // empty strings. For example, [{...}, 5] decodes to two items, the second one blank.
            if (o != null) {
                item.cardSubTitle = o.optString("card_sub_title");
                item.cardSubPictureUrl = o.optString("card_sub_picture_url");
                item.cardSubActionUrl = o.optString("card_sub_action_url");
            }
            cardContentItems[i] = item;
        }
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("card_title", cardTitle);
            content.put("card_picture_url", cardPictureUrl);
            content.put("card_action_url", cardActionUrl);
            content.put("card_picture_width", cardPictureWidth);
            content.put("card_picture_height", cardPictureHeight);
            content.put("extra", extra);
            JSONArray items = new JSONArray();
            // A null array encodes as an empty card_content_items array instead of dropping the
            // key.
            if (cardContentItems != null) {
                for (CardContentItem item : cardContentItems) {
                    JSONObject o = new JSONObject();
                    // A null sub-field makes put drop that key from the item's object.
                    o.put("card_sub_title", item.cardSubTitle);
                    o.put("card_sub_picture_url", item.cardSubPictureUrl);
                    o.put("card_sub_action_url", item.cardSubActionUrl);
                    items.put(o);
                }
            }
            content.put("card_content_items", items);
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
        return "[" + (cardTitle == null ? "" : cardTitle) + "]";
    }
}
