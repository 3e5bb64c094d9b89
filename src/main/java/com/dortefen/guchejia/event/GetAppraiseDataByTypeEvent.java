/*
 * A plain event holding one int appraise type, which can be read and replaced through its getter
 * and setter.
 */
package com.dortefen.guchejia.event;

/**
 * desc   :获取评估自定义数据，按类型区分.
 */
public class GetAppraiseDataByTypeEvent {
    private int appraiseType;


    public GetAppraiseDataByTypeEvent(int appraiseType) {
        this.appraiseType = appraiseType;
    }

    public int getAppraiseType() {
        return appraiseType;
    }

    public void setAppraiseType(int appraiseType) {
        this.appraiseType = appraiseType;
    }
}
