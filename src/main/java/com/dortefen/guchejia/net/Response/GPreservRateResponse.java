/*
 * Value-retention reply on DBaseCtrlBean, holding every value, including prices and recommended
 * years, as strings.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.DBaseCtrlBean;

public class GPreservRateResponse extends DBaseCtrlBean {

    public String desc;
    /**
     * data is a plain string, not the nested Data type, which declares no fields.
     */
    public String data;
    public String recommendYear;
    public String newCarPrice;
    public String newCarPriceText;
    public String recommendYearText;

    @Override
    public String getType() {
        return null;
    }

    public class Data{

    }

}
