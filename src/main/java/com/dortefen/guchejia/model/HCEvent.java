/*
 * An event carrying one int flag, with the constants FLAG_TYOE (0) and FLAG_FRESH_LEVEL (1) for
 * that flag.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

public class HCEvent extends BaseEvent {

    public static final int FLAG_FRESH_LEVEL = 0x01;
    public static final int FLAG_TYOE = 0x00;

    public HCEvent(int flag){
        this.flag = flag;
    }

    public int flag;

}
