/*
 * Holds seven String fields, each with a getter and a setter, and no other logic. There are two
 * constructors: the six-argument one leaves distanc null, and the seven-argument one sets every
 * field.
 */
package com.calnodor;

public class Youhuijuan {
	private String id;
	private String img;
	private String company_name;
	private String coupos_title;
	/**
	 * Kept as the String it was given. Nothing here parses it as a number or validates it.
	 */
	private String price;
	private String type_val;
	/**
	 * Set only by the seven-argument constructor or setDistanc. After the six-argument constructor
	 * it stays null until set.
	 */
	private String distanc;
	public String getId() {
		return id;
	}
	/**
	 * None of the setters check for null or format, so any String, null included, is stored as is.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCoupos_title() {
		return coupos_title;
	}
	public void setCoupos_title(String coupos_title) {
		this.coupos_title = coupos_title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getType_val() {
		return type_val;
	}
	public void setType_val(String type_val) {
		this.type_val = type_val;
	}
	public String getDistanc() {
		return distanc;
	}
	public void setDistanc(String distanc) {
		this.distanc = distanc;
	}
	/**
	 * Use this when no distanc value is known; callers reading getDistanc must then expect null.
	 */
	public Youhuijuan(String id, String img, String company_name,
			String coupos_title, String price, String type_val) {
		super();
		this.id = id;
		this.img = img;
		this.company_name = company_name;
		this.coupos_title = coupos_title;
		this.price = price;
		this.type_val = type_val;
	}
	public Youhuijuan(String id, String img, String company_name,
			String coupos_title, String price, String type_val, String distanc) {
		super();
		this.id = id;
		this.img = img;
		this.company_name = company_name;
		this.coupos_title = coupos_title;
		this.price = price;
		this.type_val = type_val;
		this.distanc = distanc;
	}
	
}
