/*
 * Holds a tip message's text under the text key and uses that text directly as its preview.
 */
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示消息
 */
public class IMTipMsg extends IMMessage {

    public CharSequence mText;

    /**
     * Neither decode nor encode touches this field, so it is lost when the message is rebuilt from
     * JSON.
     */
    public SpannableStringBuilder spannableString;

    public IMTipMsg() {
        super(MsgContentType.TYPE_TIP);
    }

    @Override
    public void decode(JSONObject content) {
        mText = content.optString("text");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            // Null text becomes an empty string, while a null extra makes put drop that key.
            content.put("text", mText == null ? "" : mText.toString());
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
        return mText == null ? "" : mText.toString();
    }
}
