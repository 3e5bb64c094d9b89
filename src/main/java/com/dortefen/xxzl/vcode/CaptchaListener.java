package com.dortefen.xxzl.vcode;

/**
 * Told when the captcha dialog closes.
 */
public interface CaptchaListener {
    /**
     * @param resultCode   1 passed, -2 the last check failed, -1 never checked
     * @param responseId   the id of the last puzzle shown
     * @param successToken the server's token for a passed check ("" otherwise)
     */
    void onFinish(int resultCode, String responseId, String successToken);
}
