/*
 * Base for parsers that build a DCtrl from JSON. Subclasses implement parser. attachBean hands a
 * parsed bean to the controller given at construction and returns that same controller.
 */
package com.dortefen.guchejia.parser;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import org.json.JSONException;

public abstract class DBaseJsonCtrlParser{
    private DCtrl mDetailController;

    public DBaseJsonCtrlParser(DCtrl detailController){
        mDetailController = detailController;
    }

    public abstract DCtrl parser(String json)throws JSONException;

    public DCtrl attachBean(DBaseCtrlBean bean){
        mDetailController.attachBean(bean);
        return mDetailController;
    }
}
