/*
 * Holds one brand selection that may be narrowed to a series and a model, along with an icon, a
 * picture URL and a save timestamp. Every field is independent and has its own accessor.
 */
package com.dortefen.guchejia.model;

public class SelectItemBrandBean {
	private String brandName; //品牌名称
	private int resId;        //品牌图片
	
	private String seriesId;   //系别Id
	private String seriesName; //系别名称
	private String modeName;   //型别名称
	private String modeValue;   //型别value
	
	private String brandValue; //品牌特征值
	private String modeIcon;   //型别头像
	private String picUrl;     //品牌图片链接
	private long saveTimeline;  //车辆存储的具体时间轴
	
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	/**
	 * Fills only brandName, resId and brandValue. The series and model fields, modeIcon and picUrl
	 * stay null, and saveTimeline stays 0, until their setters are called.
	 */
	public SelectItemBrandBean(String brandName,int resId,String brandValue){
		this.brandName = brandName;
		this.resId = resId;
		this.brandValue = brandValue;
	}
	/**
	 * With this constructor, every String field starts null and both resId and saveTimeline start
	 * at 0.
	 */
	public SelectItemBrandBean(){};
	public String getModeIcon() {
		return modeIcon;
	}
	public void setModeIcon(String modeIcon) {
		this.modeIcon = modeIcon;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getBrandValue() {
		return brandValue;
	}
	public void setBrandValue(String brandValue) {
		this.brandValue = brandValue;
	}
	
	public void setSeriesId(String seriesId){
		this.seriesId = seriesId;
	}
	
	public String getSeriesId(){
		return seriesId;
	}
	
	public void setSeriesName(String seriesName){
		this.seriesName = seriesName;
	}
	
	public String getSeriesName(){
		return seriesName;
	}
	
	public void setModeName(String modeName){
		this.modeName = modeName;
	}
	
	public String getModeName(){
		return modeName;
	}
	
	public void setModeValue(String modeValue){
		this.modeValue = modeValue;
	}
	
	public String getModeValue(){
		return modeValue;
	}
	
	public long getSaveTimeline() {
		return saveTimeline;
	}
	public void setSaveTimeline(long saveTimeline) {
		this.saveTimeline = saveTimeline;
	}
	
	
	
	
}
