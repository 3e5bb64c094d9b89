/*
 * Car type list reply on DBaseCtrlBean, exposing the types as a public field while getType returns
 * null.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.CarType;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.util.List;

public class GCarTypeResponse extends DBaseCtrlBean {
    public List<CarType> carTypeList;

    @Override
    public String getType() {
        return null;
    }
}
