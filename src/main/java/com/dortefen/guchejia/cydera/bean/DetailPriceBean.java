/*
 * Holds price display data as five strings: p and u, a color string for each of them, and
 * price_description. Every value, the colors included, is kept as text and is never parsed or
 * checked here.
 */
package com.dortefen.guchejia.cydera.bean;

public class DetailPriceBean {

    private String p_color;
    private String u_color;
    private String p;
    private String price_description;
    /**
     * Stored as a String like p, so no numeric range or unit is enforced by this class.
     */
    private String u;

    public String getP_color() {
        return p_color;
    }

    public void setP_color(String p_color) {
        this.p_color = p_color;
    }

    public String getU_color() {
        return u_color;
    }

    public void setU_color(String u_color) {
        this.u_color = u_color;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getPrice_description() {
        return price_description;
    }

    public void setPrice_description(String price_description) {
        this.price_description = price_description;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

}
