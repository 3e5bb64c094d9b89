/*
 * Recommended-car reply: a titled result holding the dealer car models from
 * GAppraiseResultResponse.
 */
package com.dortefen.guchejia.net.Response;

import java.io.Serializable;
import java.util.List;

public class RecomCarResponse extends BaseResponse {

    public String desc;
    public Result result;

    public class Result implements Serializable {

        public String title;
        public List<GAppraiseResultResponse.CarDealerPurchaseModel.CarDealerModel> data;
    }
}
