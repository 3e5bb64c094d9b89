/*
 * Wraps a captcha Bitmap; the field is transient, so Java serialization of this Bean drops the
 * image.
 */
package com.dortefen.loginsdk.model;

import android.graphics.Bitmap;

/**
 * 图片验证码
 */
public class LoginAuthenticationBean implements Bean {

    private transient Bitmap bitmap;

    public LoginAuthenticationBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
