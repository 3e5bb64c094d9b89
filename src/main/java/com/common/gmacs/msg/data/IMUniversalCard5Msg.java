/*
 * Carries a list card: sub-items that each have a title, body, picture, link and raw label array,
 * plus a link to the full list. decode skips elements that are not objects, so the item count can
 * be smaller than the JSON array's length.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 通用卡片5：若干带图、正文和标签的子条目，以及查看全部的链接
 */
public class IMUniversalCard5Msg extends IMMessage {

    /**
     * Always a non-null list after decode, though it may be empty.
     */
    public ArrayList<CardContentItem> mCardContentItems;
    public String mCardListUrl;

    public static class CardContentItem {
        public String cardSubTitle;
        public String cardSubContent;
        public String cardSubPictureUrl;
        public String cardSubActionUrl;
        public JSONArray cardLabels;
    }

    public IMUniversalCard5Msg() {
        super(MsgContentType.TYPE_UNIVERSAL_CARD5);
    }

    @Override
    public void decode(JSONObject content) {
        mCardListUrl = content.optString("card_list_url");
        extra = content.optString("extra");
        mCardContentItems = new ArrayList<>();
        JSONArray items = content.optJSONArray("card_content_items");
        // The null check sits in the loop condition, so a missing array simply gives zero
        // iterations.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            // Elements that are not objects are dropped: [{...}, 5, {...}] yields two items, and
            // the later indices shift down.
            if (o == null) {
                continue;
            }
            CardContentItem item = new CardContentItem();
            item.cardSubTitle = o.optString("card_sub_title");
            item.cardSubContent = o.optString("card_sub_content");
            item.cardSubPictureUrl = o.optString("card_sub_picture_url");
            item.cardSubActionUrl = o.optString("card_sub_action_url");
            item.cardLabels = o.optJSONArray("card_labels");
            mCardContentItems.add(item);
        }
    }

    @Override
    public void encode(JSONObject content) {
        try {
            content.put("card_list_url", mCardListUrl);
            content.put("extra", extra);
            JSONArray items = new JSONArray();
            // A null list encodes as an empty array, so card_content_items is always present.
            if (mCardContentItems != null) {
                for (CardContentItem item : mCardContentItems) {
                    JSONObject o = new JSONObject();
                    o.put("card_sub_title", item.cardSubTitle);
                    o.put("card_sub_content", item.cardSubContent);
                    o.put("card_sub_picture_url", item.cardSubPictureUrl);
                    o.put("card_sub_action_url", item.cardSubActionUrl);
                    o.put("card_labels", item.cardLabels);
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
        // The preview is a fixed label, since this card has no top-level title.
        return "[卡片]";
    }
}
