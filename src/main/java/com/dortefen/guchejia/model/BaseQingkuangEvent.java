/*
 * Event object built around an int flag and a JingzhunFilterBean.BaseQingkuangBean given at
 * construction. Three optional strings (main title, sub text and value) are filled in afterwards
 * by setters.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

public class BaseQingkuangEvent extends BaseEvent {

    private int flag;
    private JingzhunFilterBean.BaseQingkuangBean bean;
    private String subText;
    private String value;

    public JingzhunFilterBean.BaseQingkuangBean getBean() {
        return bean;
    }

    public void setBean(JingzhunFilterBean.BaseQingkuangBean bean) {
        this.bean = bean;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    private String mainTitle;

    /**
     * Only flag and bean are set here; mainTitle, subText and value stay null until their setters
     * run.
     */
    public BaseQingkuangEvent(int flag, JingzhunFilterBean.BaseQingkuangBean bean) {
        this.flag = flag;
        this.bean = bean;
    }
}
