/*
 * Parses a group operation tip into its default text and a list of user spans, each marking where
 * a user's name sits in that text. The operator's span is added first, then each target's, and
 * after decoding all spans are ordered by start position. encode writes nothing, and
 * encodeForSending delegates to it.
 */
package com.common.gmacs.msg.data;

import android.text.Editable;

import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群Notification 消息
 */
public class IMGroupNotificationMsg extends IMMessage {
    public static final String DEFAULT_TEXT = "default_text";
    public static final String OPERATOR = "operator";
    public static final String TARGETS = "targets";
    public static final String EXTRA = "extra";

    public String text;


    public List<UserSpan> users = new ArrayList<>();

    public Editable showTextCache;

    /**
     * Character range of one user within text; -1 in either bound means the payload gave no
     * position.
     */
    public class UserSpan {
        public int posStart = -1;
        public int posEnd = -1;
        public String id;
        public int source;
    }

    public IMGroupNotificationMsg() {
        super("operation_tip");
        setNotice(false);
    }

    @Override
    public void decode(JSONObject content) {
        if (content == null) {
            return;
        }
        text = content.optString(DEFAULT_TEXT);
        // The operator is optional; when present, its span is added before any target.
        JSONObject operator = content.optJSONObject(OPERATOR);
        if (operator != null) {
            UserSpan userSpan = new UserSpan();
            userSpan.id = operator.optString("id");
            userSpan.source = operator.optInt("source");
            userSpan.posStart = operator.optInt("pos_start", -1);
            userSpan.posEnd = operator.optInt("pos_end", -1);
            users.add(userSpan);
        }
        JSONArray targets = content.optJSONArray(TARGETS);
        if (targets != null && targets.length() > 0) {
            try {
                for (int i = 0; i < targets.length(); i++) {
                    // A JSONException stops reading, keeping the targets added so far.
                    JSONObject targetJsonObject = (JSONObject)targets.get(i);
                    UserSpan userSpan = new UserSpan();
                    userSpan.id = targetJsonObject.optString("id");
                    userSpan.source = targetJsonObject.optInt("source");
                    userSpan.posStart = targetJsonObject.optInt("pos_start", -1);
                    userSpan.posEnd = targetJsonObject.optInt("pos_end", -1);
                    users.add(userSpan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        extra = content.optString(EXTRA);

        // Sorting by posStart lets the spans be walked left to right: spans at 12 and 3 end up as
        // 3, 12, and spans without a position (-1) come first.
        Collections.sort(users, new Comparator<UserSpan>() {
            @Override
            public int compare(UserSpan o1, UserSpan o2) {
                return o1.posStart - o2.posStart;
            }
        });
    }


    @Override
    public String getPlainText() {
        return text;
    }


    @Override
    public void encode(JSONObject content) {

    }

    @Override
    public void encodeForSending(JSONObject content) {
        encode(content);
    }
}
