package com.dortefen.xxzl.deviceid.net;

/**
 * 数据接收接口, 获取http响应
 */
public interface DataReceiver<T> {
    /**
     * 重置
     */
    void reset();

    /**
     * 写入收到的数据
     *
     * @param data 数据
     * @param len  数据长度
     */
    void writeData(byte[] data, int len);

    /**
     * 数据接收完成
     */
    void finish();

    /**
     * 解析收到的数据
     */
    void parse();

    /**
     * 获得请求返回值
     *
     * @return 请求结果
     */
    T getResult();

    /**
     * 获得错误信息
     *
     * @return 错误信息
     */
    HttpError getError();
}
