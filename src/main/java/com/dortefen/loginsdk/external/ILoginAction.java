/*
 * Receives page, action and source for each action ActionTracker tracks.
 */
package com.dortefen.loginsdk.external;

/**
 * 登录SDK的页面行为日志输出接口，由接入方实现
 */
public interface ILoginAction {
    void onAction(String page, String action, String source);
}
