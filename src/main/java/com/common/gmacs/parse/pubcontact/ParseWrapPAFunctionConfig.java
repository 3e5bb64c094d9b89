/*
 * Contract for objects that fill themselves from a public account's menu string.
 */
package com.common.gmacs.parse.pubcontact;

/**
 * 公众号菜单配置的解析
 */
public interface ParseWrapPAFunctionConfig {

    void parseFromSDKPAFunctionConfig(String menuData);
}
