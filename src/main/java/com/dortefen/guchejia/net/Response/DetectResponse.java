/*
 * Detection reply built on the generic model BaseResponse, whose data is a Data holding a location
 * object and a list of detection entries.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.CarDetectBean;
import com.dortefen.guchejia.model.CarDetectPxy;

import java.util.ArrayList;

public class DetectResponse extends com.dortefen.guchejia.model.BaseResponse<DetectResponse.Data>{
    /**
     * Data is an inner class, so each instance is tied to an enclosing DetectResponse.
     */
    public class Data{
        public CarDetectPxy loc;
        public ArrayList<CarDetectBean> list;
    }
}
