package com.dortefen.loginsdk.internal;

import android.content.Context;

/**
 * SDK 初始化的一个步骤；返回 false 表示该步骤失败
 */
public interface InitProcessor {
    boolean process(Context context);
}
