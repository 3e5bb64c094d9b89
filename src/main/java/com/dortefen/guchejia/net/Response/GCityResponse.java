package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.GCity;

import java.util.List;

/**
 * The city list (api/base/info/citynew): every city under "result".
 */
public class GCityResponse extends BaseResponse {
    private List<GCity> result;

    public List<GCity> getResult() {
        return result;
    }

    public void setResult(List<GCity> result) {
        this.result = result;
    }
}
