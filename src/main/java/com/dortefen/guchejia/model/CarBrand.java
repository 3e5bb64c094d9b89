/*
 * Brand group bean: its own value, img, text, zimu and picurl fields describe the group. Its list
 * of nested Brand items receives the group's zimu whenever the list is read. Brand adapts each
 * entry to BrandAdapterInterface and builds its picture URL from img when img is present.
 */
package com.dortefen.guchejia.model;

import android.text.TextUtils;

import com.dortefen.guchejia.utils.Utils;

import java.util.List;

public class CarBrand extends DBaseCtrlBean{

	public String value;
	public String img;
	public String text;
	public String zimu;
	public String picurl;
    public static final String TAG_NAME = "pricePercentJson";


    private List<Brand> brandList;

    public void setBrandList(List<Brand> brandList) {
        this.brandList = brandList;
    }

    @Override
    public String getType() {
        return null;
    }

    /**
     * Writes this object's zimu into every Brand on each call, overwriting the item's own zimu,
     * then returns the same list instance. A null or empty list is returned untouched. Example:
     * with zimu "B" and two brands, both items then report getZiMu() as "B".
     */
    public List<Brand> getBrandList() {
        if (brandList != null && (brandList.size() > 0)) {
            for (Brand brand : brandList) {
                brand.zimu = zimu;
            }
        }
        return brandList;
    }

    public static class Brand implements BrandAdapterInterface {

        public String picUrl;
        public String value;
        public String img;
        public String text;
        public String zimu;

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

        @Override
        public String getBrandPicUrl() {
            // A non-empty img wins and is passed through Utils.getImageUrl; picUrl is used only
            // when img is null or empty.
            if (!TextUtils.isEmpty(img)) {
                return Utils.getImageUrl(img);
            }
            return picUrl;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean isSelected) {

        }
    }
}
