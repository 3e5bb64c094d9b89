package com.dortefen.loginsdk.views;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * 需要图片验证码确认时随结果一起传递的请求信息
 */
public class CaptchaDialogHelper {

    private final PassportCommonBean bean;

    public CaptchaDialogHelper(PassportCommonBean bean) {
        this.bean = bean;
    }

    public PassportCommonBean getBean() {
        return bean;
    }
}
