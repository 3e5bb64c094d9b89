/*
 * Carries a captcha challenge parsed from a server JSON reply: the response id that identifies it
 * and its picture, decoded from base64 into a Bitmap.
 */
package com.common.gmacs.parse.captcha;

import android.graphics.Bitmap;

import com.common.gmacs.utils.BitmapUtil;

import org.json.JSONObject;

/**
 * 验证码体
 */
public class Captcha {
    public final static String CAPTCHA_GET = "0";//获取验证码
    public final static String CAPTCHA_UPDATE = "1";//更新验证码
    public final static String CAPTCHA_USER_INPUT = "userInput";//用户输入的验证码
    public final static String CAPTCHA_RESPONSE_ID = "responseId";//验证码响应id
    public final static String CAPTCHA_ISNORMAL_GET = "normal_get";//正常获取验证码

    public String responseId;
    public Bitmap bitmap;

    /**
     * Private, so parseFromJson is the only way to create one.
     */
    private Captcha() {

    }

    /**
     * 从json解析验证码体
     */
    public static Captcha parseFromJson(JSONObject object) {
        Captcha result = null;
        if (object != null) {
            result = new Captcha();
            // A missing id becomes an empty string rather than null.
            result.responseId = object.optString(CAPTCHA_RESPONSE_ID);
            JSONObject param = object.optJSONObject("param");
            // Without a "param" object the bitmap stays null, so callers must handle a captcha
            // with no image.
            if (param != null) {
                result.bitmap = BitmapUtil.base64ToBitmap(param.optString("pic_base64_data"));
            }
        }
        return result;
    }
}
