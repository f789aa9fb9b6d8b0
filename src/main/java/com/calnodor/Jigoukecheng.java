/*
 * Holds one entry's id, cover image and title, plus two price strings, msrp_price and
 * course_price. All five are set together by the one constructor. Both prices stay as text, so any
 * comparison or arithmetic needs parsing by the caller.
 */
package com.calnodor;

public class Jigoukecheng {

	private String id;
	private String cover_img;
	private String course_title;
	private String msrp_price;
	private String course_price;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getMsrp_price() {
		return msrp_price;
	}
	public void setMsrp_price(String msrp_price) {
		this.msrp_price = msrp_price;
	}
	public String getCourse_price() {
		return course_price;
	}
	public void setCourse_price(String course_price) {
		this.course_price = course_price;
	}
	/**
	 * Argument order matches the field order: id, cover_img, course_title, msrp_price,
	 * course_price.
	 */
	public Jigoukecheng(String id,String cover_img,String course_title,String msrp_price,String course_price){
		this.id=id;
		this.cover_img=cover_img;
		this.course_title=course_title;
		this.msrp_price=msrp_price;
		this.course_price=course_price;
		
	}
}
