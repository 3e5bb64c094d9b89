/*
 * Holds a captcha session id and level parsed from JSON; the private constructor means only
 * parseFromJson creates one.
 */
package com.common.gmacs.parse.captcha;

import org.json.JSONObject;

/**
 * 滑动验证码：会话id与验证级别
 */
public class Captcha2 {
    public String sessionId;
    public int level;

    private Captcha2() {
    }

    /**
     * object为null时返回null
     */
    public static Captcha2 parseFromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        Captcha2 captcha = new Captcha2();
        captcha.sessionId = object.optString("sessionId");
        // A missing level reads as 0 and a missing sessionId as an empty string.
        captcha.level = object.optInt("level");
        return captcha;
    }
}
