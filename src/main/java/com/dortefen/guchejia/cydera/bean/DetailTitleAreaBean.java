package com.dortefen.guchejia.cydera.bean;

/**
 * The title area of the detail: title, the line under it (ext), the price and the value report.
 */
public class DetailTitleAreaBean {

    private String title;
    private String ext;
    private DetailPriceBean price;
    private DetailReportValueBean value_report;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public DetailPriceBean getPrice() {
        return price;
    }

    public void setPrice(DetailPriceBean price) {
        this.price = price;
    }

    public DetailReportValueBean getValue_report() {
        return value_report;
    }

    public void setValue_report(DetailReportValueBean value_report) {
        this.value_report = value_report;
    }
}
