/*
 * Common read and selection contract that lets CarBrand.Brand and CarBrandShow items be handled
 * through one type.
 */
package com.dortefen.guchejia.model;

public interface BrandAdapterInterface {

    String getImg();

    String getZiMu();

    String getText();

    String getBrandValue();

    String getBrandPicUrl();

    boolean isSelected();

    void setSelected(boolean isSelected);
}
