/*
 * Event-carried flat record that pairs model fields like those of CarType.Type with a year, brand
 * and carline names and ids, a carline icon, a picture URL, a resource id, and truck and selection
 * flags.
 */
package com.dortefen.guchejia.model;

import com.dortefen.guchejia.event.BaseEvent;

/**
 * 车型
 * 
 * 
 */
public class CarTypeShow extends BaseEvent{
	public String modelid;
	public String order;
	public String text;
	public String difftext;
	public String shortText;
	
	public String year;
	public String brand;
	public String brandId;
	public String carline;
	public String carlineId;
	public String carlineIcon;
	public boolean isTruck;
	public boolean isSelected;
	public String priceText;
	public String picUrl;
	public int resId;
}
