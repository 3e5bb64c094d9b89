/*
 * XML counterpart of the JSON base parser. Subclasses read from an XmlPullParser in parser.
 * attachBean passes a DBaseCtrlBean to the one controller fixed at construction and returns it, so
 * parser can return that result directly.
 */
package com.dortefen.guchejia.parser;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DBaseXmlCtrlParser
{
    private DCtrl mDetailController;

    public DBaseXmlCtrlParser(DCtrl detailController)
    {
        this.mDetailController = detailController;
    }

    public abstract DCtrl parser(XmlPullParser parser)
            throws IOException, XmlPullParserException;

    public DCtrl attachBean(DBaseCtrlBean bean)
    {
        this.mDetailController.attachBean(bean);
        return this.mDetailController;
    }
}
