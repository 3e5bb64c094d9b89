package com.dortefen.xxzl.vcode;

public final class R {

    public static final class drawable {
        public static final int captcha_1 = 2131230938;
        public static final int captcha_2 = 2131230939;
        public static final int captcha_3 = 2131230940;
        public static final int captcha_4 = 2131230941;
        public static final int captcha_5 = 2131230942;
        public static final int captcha_check_error = 2131230943;

        public static final int progress_slidebutton = 2131231389;
        public static final int background_slidebutton = 2131230828;
        public static final int captcha_error = 2131230944;
        public static final int captcha_success = 2131230945;
        public static final int captcha_thumb = 2131230946;
        public static final int code_dialog_close = 2131231009;
        public static final int code_dialog_icon = 2131231010;
        public static final int code_slide_refresh = 2131231011;
        public static final int code_touch_refresh = 2131231012;
    }

    public static final class id {

        public static final int btn_close = 2131361936;

        public static final int btn_ok = 2131361948;

        public static final int btn_refresh = 2131361950;

        public static final int content_view = 2131362027;

        public static final int image = 2131362290;

        public static final int img_touch = 2131362297;

        public static final int img_word = 2131362299;

        public static final int loading = 2131362582;

        public static final int rl_success = 2131362921;

        public static final int slide = 2131363048;

        public static final int txt_error = 2131363518;

        public static final int txt_error_info = 2131363519;

        public static final int txt_msg = 2131363520;

        public static final int txt_success = 2131363521;

        public static final int rr = 2131362936;

        public static final int txt_title = 2131363522;
        public static final int rl_word = 2131362929;
    }

    public static final class layout {

        public static final int slide_captcha = 2131493344;


        public static final int slide_code = 2131493345;

        public static final int touch_captcha = 2131493350;
    }


    public static final class string {

        public static final int app_name = 2131689520;

    }


    public static final class style {

        public static final int SlideButtonStyle = 2131755232;

    }

    public static final class styleable {


        public static final int[] SlideButton = {
                0x01010095, 0x01010098, 0x0101013c, 0x01010142};

        public static final int SlideButton_android_progressDrawable = 2;

        public static final int SlideButton_android_textColor = 1;

        public static final int SlideButton_android_textSize = 0;

        public static final int SlideButton_android_thumb = 3;
    }
}
