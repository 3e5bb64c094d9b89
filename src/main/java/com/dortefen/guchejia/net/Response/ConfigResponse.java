package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.ConfigBean;

/**
 * The estimate form's defaults for a model (/appapi/getDefaultCarTimeMile): code and the model's
 * ConfigBean.
 */
public class ConfigResponse extends BaseResponse {
    private ConfigBean data;

    public ConfigBean getData() {
        return data;
    }

    public void setData(ConfigBean data) {
        this.data = data;
    }
}
