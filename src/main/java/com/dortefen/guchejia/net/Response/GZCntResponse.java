/*
 * Count reply: the number sits in the nested Data, with display descriptions beside it.
 */
package com.dortefen.guchejia.net.Response;

/**
 * 获取当前城市咕车侠个数
 */
public class GZCntResponse extends BaseResponse {

    public Data data;
    public String desc;
    public String gcjNumDesc;
    public String gcjAdsDesc;

    public class Data {
        public String gcjNum;
    }
}
