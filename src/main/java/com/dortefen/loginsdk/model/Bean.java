package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * 登录SDK数据实体的标记接口
 */
public interface Bean extends Serializable {
}
