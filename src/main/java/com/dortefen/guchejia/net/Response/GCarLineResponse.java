/*
 * Car line list reply on DBaseCtrlBean, exposing the lines as a public field while getType returns
 * null.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.CarLine;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.util.List;

public class GCarLineResponse extends DBaseCtrlBean {

    public List<CarLine> carLines;

    @Override
    public String getType() {
        return null;
    }
}
