/*
 * Selectable BrandAdapterInterface item whose selection state lives in the public isSelected
 * field, so the interface setter and direct field writes change the same state.
 */
package com.dortefen.guchejia.model;

public class CarBrandShow implements BrandAdapterInterface {
    public String value;
	public String img;

	public String picUrl;
	public String text;
	public String zimu;
	public boolean isSelected;

    @Override
    public String getImg() {
        return this.img;
    }

    @Override
    public String getZiMu() {
        return this.zimu;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getBrandValue() {
        return this.value;
    }

    /**
     * Returns picUrl directly; unlike CarBrand.Brand, this class never turns img into a URL.
     */
    @Override
    public String getBrandPicUrl() {
        return picUrl;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
