/*
 * Holds a text message body, encodes it as a plain string under msg and decodes it back as a
 * String.
 */
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 */
public class IMTextMsg extends IMMessage {

    /**
     * Any CharSequence is accepted, but only its toString() is encoded, so any spans on it are
     * lost after a round trip through JSON.
     */
    public CharSequence mMsg;

    /**
     * 界面显示用的带格式文本，不编码
     */
    public SpannableStringBuilder spannableString;

    public IMTextMsg() {
        super(MsgContentType.TYPE_TEXT);
    }

    public IMTextMsg(CharSequence msg, String extra) {
        super(MsgContentType.TYPE_TEXT);
        mMsg = msg;
        this.extra = extra;
    }

    @Override
    public void decode(JSONObject content) {
        mMsg = content.optString("msg");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            // A null body is written as an empty string, so the msg key is always present.
            content.put("msg", mMsg == null ? "" : mMsg.toString());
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
    public boolean checkDataValidity() {
        // Rejects only a null or zero-length body, so a message made of spaces still passes.
        return !TextUtils.isEmpty(mMsg);
    }

    @Override
    public String getPlainText() {
        return mMsg == null ? "" : mMsg.toString();
    }
}
