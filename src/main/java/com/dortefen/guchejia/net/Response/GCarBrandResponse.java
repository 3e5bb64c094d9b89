/*
 * Car brand list reply on DBaseCtrlBean, exposing the brands as a public field while getType
 * returns null.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.CarBrand;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.util.List;

public class GCarBrandResponse extends DBaseCtrlBean {
  public List<CarBrand> carBrands;  //返回的车品牌列表

    @Override
    public String getType() {
        return null;
    }
}
