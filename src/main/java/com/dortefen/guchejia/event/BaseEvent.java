/*
 * A generic EventBus payload that pairs an int code with an optional data object of type T; the
 * constants are the code values. No two constants share a value, and the values are not
 * contiguous. The nested subclasses carry their own public fields and call the no-argument
 * constructor implicitly, so their code stays 0 and their data null. They are told apart by class,
 * not by code.
 */
package com.dortefen.guchejia.event;

import com.dortefen.guchejia.net.Response.GAppraiseResultResponse;

public class BaseEvent<T> {
    public final static int LOGIN_FINISHED = 3;
    public final static int LOGOUT_FINISHED = 4;
    public final static int CHECKPPU_FINISHED = 5;
    public final static int BINDPHONE_FINISHED = 6;
    public final static int UNBINDPHONE_FINISHED = 7;
    public final static int FETCHUSER_FINISHED = 8;
    public final static int RESETPWD_FINISHED = 9;
    public final static int SOCIALACCOUNT_BIND_FINISHED = 10;
    public final static int APPRISE_FEEDBACK = 11;
    public final static int APPRISE_REMIND = 12;
    public final static int CHANGE_MAIN_TAB = 13;
    public final static int APPRISE_BUY_CAR = 14;
    public final static int APPRISE_SELL_CAR = 15;
    public final static int APPRISE_HIGH_COST = 23;

    public final static int ACTION_LOGIN = 1;
    public final static int ACTION_REG = 2;
    public final static int LOGOUT = 24; // 退出
    public final static int RELOCATION = 25; // 重新定位
    public final static int WCHAR_CONVERSATION = 48;
    public final static int CLEAR_HISTORY = 32;// 清除历史记录
    public final static int LOAD_URL = 33;// 加载url
    public final static int FEEDBACK = 34;// 意见反馈
    public final static int GO_GOLDER_WEB = 35;

    public final static int SHOW_CAR_COST_DIALOG = 36;// 显示车况费用弹窗

    public final static int FAST_BUY_CAR_SUB = 37;

    public static final int FLAG_TRUCK_TYPE = 38; // 货车类型

    public static final int FLAG_TRUCK_BRAND_NEW = 39;
    public static final int CHECK_CAR_TYPE = 40;
    public static final int WCHAR_LIST = 41;
    public static final int BUY_CAR_SUB = 54;
    public static final int GET_DATA_ANGIN = 55;

    public static final int FLAG_MAIN_TAIN = 49;          //保养
    public static final int FLAG_REAL_STATE = 50;
    public static final int FLAG_INTERIOR_STATE = 51;
    public static final int FLAG_LOOK_STATE = 52;
    public static final int FLAG_USER = 53;

    /**
     * Zero when the object is built with the no-argument constructor.
     */
    public int code;
    public T data;

    public BaseEvent() {
    }

    public BaseEvent(int code) {
        this.code = code;
    }

    public BaseEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Carries only an estimator model; code and data stay at their defaults.
     */
    public static class AppriseCallEvent extends BaseEvent {
        public GAppraiseResultResponse.EstimatorModel mEstimatorModel;


        public AppriseCallEvent(GAppraiseResultResponse.EstimatorModel estimatorModel) {
            mEstimatorModel = estimatorModel;
        }

    }

    /**
     * Same shape as AppriseCallEvent; only the class differs, so a subscriber can handle the two
     * separately.
     */
    public static class AppriseWCharEvent extends BaseEvent {
        public GAppraiseResultResponse.EstimatorModel mEstimatorModel;


        public AppriseWCharEvent(GAppraiseResultResponse.EstimatorModel estimatorModel) {
            mEstimatorModel = estimatorModel;
        }

    }

    /**
     * 搜索车辆事件，key 为搜索关键字
     */
    public static class SearchCarEvent extends BaseEvent {
        public String key;

        public SearchCarEvent(String key) {
            this.key = key;
        }
    }


}
