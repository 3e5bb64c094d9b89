package com.dortefen.guchejia.carlist.bean;

/**
 * Base of the list beans: the raw JSON text and the envelope's status and msg.
 */
public abstract class AbstractModleBean {
    private String json;
    private String status;
    private String msg;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
