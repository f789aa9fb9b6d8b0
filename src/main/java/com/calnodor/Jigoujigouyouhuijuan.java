/*
 * Holds five string fields for one entry, all passed in through a constructor and readable or
 * replaceable through getters and setters. No value is parsed or checked, so prices and types stay
 * exactly as given.
 */
package com.calnodor;

public class Jigoujigouyouhuijuan {

	private String id;
	private String image;
	private String coupos_title;
	private String type_val;
	private String coupos_price;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCoupos_title() {
		return coupos_title;
	}
	public void setCoupos_title(String coupos_title) {
		this.coupos_title = coupos_title;
	}
	public String getType_val() {
		return type_val;
	}
	public void setType_val(String type_val) {
		this.type_val = type_val;
	}
	public String getCoupos_price() {
		return coupos_price;
	}
	public void setCoupos_price(String coupos_price) {
		this.coupos_price = coupos_price;
	}
	/**
	 * Leaves id null. Code that reads getId on an object built this way gets null until setId is
	 * called.
	 */
	public Jigoujigouyouhuijuan(String image,String coupos_title,String type_val,String coupos_price){
		this.image=image;
		this.coupos_title=coupos_title;
		this.type_val=type_val;
		this.coupos_price=coupos_price;
	}

	/**
	 * Arguments run id, image, coupos_title, type_val, coupos_price, so type_val comes before the
	 * price here.
	 */
	public Jigoujigouyouhuijuan(String id,String image,String coupos_title,String type_val,String coupos_price){
		this.id=id;
		this.image=image;
		this.coupos_title=coupos_title;
		this.type_val=type_val;
		this.coupos_price=coupos_price;
	}
}
