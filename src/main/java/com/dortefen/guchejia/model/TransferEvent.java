/*
 * An event carrying one transfer string, given at construction and replaceable later through
 * setTransfer.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

/**
 * 功能:过户情况选择
 */
public class TransferEvent extends BaseEvent {

    public TransferEvent(String transfer){
        this.transfer = transfer;
    }
    private String transfer;

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }
}
