/*
 * Groups one year string with its list of Type entries.
 */
package com.dortefen.guchejia.model;

import java.util.List;

/**
 * 车型
 * 
 *
 */
public class CarType extends BaseObject{
	public List<Type> modelList;
	public String year;

	/**
	 * Non-static inner class, so each Type instance needs an enclosing CarType instance to be
	 * created.
	 */
	public class Type{
		public String modelid;
		public String order;
		public String text;
		public String difftext;
		public String shortText;
		public String priceText;

	}
}
