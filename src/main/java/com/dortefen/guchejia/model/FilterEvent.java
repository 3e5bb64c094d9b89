/*
 * Event payload holding an int code, an arbitrary object and a DCtrl reference.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.event.BaseEvent;

public class FilterEvent extends BaseEvent {
    public int what;
    public Object obj;
    public DCtrl ctrl;
}
