/*
 * Titled list reply whose entries reuse the nearby-market list element type from
 * GAppraiseResultResponse. It also carries an item action for opening more.
 */
package com.dortefen.guchejia.net.Response;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class ItemListResponse extends BaseResponse{

    public String desc;
    public Result result;

    public class Result implements Serializable {

        public String title;
        public List<GAppraiseResultResponse.AroundMarketData.AroundMarketDataBean.AroundMarketDatelistBean> data;//重用附近车辆的数据

        /**
         * param is kept as a raw fastjson JSONObject, so its keys are read only by whoever handles
         * the action.
         */
        public ListItemAction itemAction;
        public class ListItemAction implements Serializable{

            public JSONObject param;  //打开更多的参数设置

        }

    }

}
