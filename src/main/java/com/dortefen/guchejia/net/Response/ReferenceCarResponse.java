/*
 * Reference-car reply: a titled result holding reference car entries from GAppraiseResultResponse.
 */
package com.dortefen.guchejia.net.Response;

import java.io.Serializable;
import java.util.List;

public class ReferenceCarResponse extends BaseResponse {

    public String desc;
    public Result result;

    public class Result implements Serializable {

        public String title;
        public List<GAppraiseResultResponse.ReferenceCarData> data;
    }
}
