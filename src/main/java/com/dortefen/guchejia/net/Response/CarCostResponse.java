/*
 * Car cost reply carrying the cost data bean and a description beside the inherited code.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.kt.modle.CarCostBean;

public class CarCostResponse extends BaseResponse {

    public CarCostBean data;
    public String desc;

}
