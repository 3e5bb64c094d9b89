package com.dortefen.xxzl.vcode.util;

import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.view.SlideCaptchaView;

/**
 * Makes the puzzle view for the level the verify server gives (every level is a slide puzzle; the
 * level sets how close the slide must come, which the server checks).
 */
public class SlideViewFactory {

    public static SlideCaptchaView create(CaptchaDialog dialog, int level) {
        return new SlideCaptchaView(dialog, level);
    }
}
