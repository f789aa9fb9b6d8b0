/*
 * Holds one entry's eight string fields, from id and cover image through status_val and
 * update_time. All are set at once by the constructor and changeable later by setters. Nothing is
 * parsed, so times, prices and statuses keep whatever text the caller passed.
 */
package com.calnodor;

public class WoDingdan {

	private String id;
	private String cover_img;
	private String company_id_val;
	private String course_number;
	private String title;
	private String price;
	private String status_val;
	/**
	 * A plain String with no parsing, so sorting by it compares text, not moments in time.
	 */
	private String update_time;
	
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStatus_val() {
		return status_val;
	}
	public void setStatus_val(String status_val) {
		this.status_val = status_val;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getCompany_id_val() {
		return company_id_val;
	}
	public void setCompany_id_val(String company_id_val) {
		this.company_id_val = company_id_val;
	}
	public String getCourse_number() {
		return course_number;
	}
	public void setCourse_number(String course_number) {
		this.course_number = course_number;
	}
	
	/**
	 * Argument order is id, cover_img, company_id_val, course_number, title, price, status_val,
	 * update_time. This differs from the order of the getters, so callers should follow this
	 * signature.
	 */
	public WoDingdan(String id,String cover_img,String company_id_val,String course_number,String title,String price,String status_val,String update_time){
		this.id=id;
		this.cover_img=cover_img;
		this.company_id_val=company_id_val;
		this.course_number=course_number;
		this.title=title;
		this.price=price;
		this.status_val=status_val;
		this.update_time=update_time;
	}
}
