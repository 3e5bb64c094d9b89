/*
 * Serializable holder for a titled cost breakdown: three monthly price strings plus a list of
 * CostItem rows, each with a float end, two price strings and a color.
 */
package com.dortefen.guchejia.kt.modle;

import java.io.Serializable;
import java.util.List;

public class CarCostBean implements Serializable {
    public String title;
    public String monthPriceValue;
    public String monthPriceUnit;
    public String monthPriceText;

    public List<CostItem> items;

    public static class CostItem implements Serializable {
        public float end;
        public String priceText;
        public String priceValue;
        public String color;
    }

}
