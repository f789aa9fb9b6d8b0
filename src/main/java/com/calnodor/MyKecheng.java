/*
 * Holds one paid course's id, price, course_number, cover image, title and company_id_val as
 * strings. The price is kept as text, so nothing here rounds it or formats a currency.
 */
package com.calnodor;

/**
 * A course of the user's paid orders.
 */
public class MyKecheng {

	private String id;
	private String price;
	private String course_number;
	private String cover_img;
	private String title;
	private String company_id_val;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCourse_number() {
		return course_number;
	}
	public void setCourse_number(String course_number) {
		this.course_number = course_number;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCompany_id_val() {
		return company_id_val;
	}
	public void setCompany_id_val(String company_id_val) {
		this.company_id_val = company_id_val;
	}
	/**
	 * Six String arguments in field order; nothing is validated or trimmed.
	 */
	public MyKecheng(String id,String price,String course_number,String cover_img,String title,String company_id_val){
		this.id=id;
		this.price=price;
		this.course_number=course_number;
		this.cover_img=cover_img;
		this.title=title;
		this.company_id_val=company_id_val;
	}
}
