/*
 * Represents a notice that another message was changed. decode reads the notice text and the name
 * range to replace. From the attached message's replace payload, it also reads the replaced text
 * and its original type. Nothing is encoded.
 */
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMModifyMsg extends IMMessage {

    public IMModifyMsg() {
        super("modify_msg");
        setNotice(false);
    }

    public CharSequence mText;

    public int replaceStart = -1;

    public int replaceEnd = -1;

    public CharSequence replacedMessageText;

    public SpannableStringBuilder spannableString;

    private String originType;

    public boolean isOriginMessageTextType() {
        // True only when the original type read from the replace payload is text.
        return !TextUtils.isEmpty(originType) && originType.equals("text");
    }

    public boolean canReplaceName() {
        return replaceStart != -1 && replaceEnd != -1;
    }


    @Override
    public void decode(JSONObject content) {
        mText = content.optString("text");

        // Reading operator as a string and then parsing it accepts both an embedded object and a
        // JSON string. Both bounds default to -1, which canReplaceName treats as having no range.
        String operator = content.optString("operator", "");
        if (!TextUtils.isEmpty(operator)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(operator);
                replaceStart = jsonObject.optInt("pos_start", -1);
                replaceEnd = jsonObject.optInt("pos_end", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The replaced text needs the attached message; without it, or without a replace payload,
        // only the text and the range are decoded.
        if (message == null) {
            return;
        }
        String shouldReplace = message.getReplace();
        if (TextUtils.isEmpty(shouldReplace)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(shouldReplace);
            // The payload nests JSON twice: its content field is itself a JSON string holding msg
            // and type.
            String innerContent = jsonObject.optString("content");
            if (TextUtils.isEmpty(innerContent)) {
                return;
            }
            jsonObject = new JSONObject(innerContent);
            replacedMessageText = jsonObject.optString("msg", "");
            originType = jsonObject.optString("type", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPlainText() {
        return mText.toString();
    }

    @Override
    public void encode(JSONObject content) {

    }

    @Override
    public void encodeForSending(JSONObject content) {
        encode(content);

    }


}
