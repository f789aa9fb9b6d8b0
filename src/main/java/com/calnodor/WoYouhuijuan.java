/*
 * Holds one entry's coupos_id, image, coupos_title, price, type_val and end_time as strings. All
 * are set by the single constructor and exposed through getters and setters.
 */
package com.calnodor;

public class WoYouhuijuan {

	/**
	 * Named coupos_id rather than id, unlike the other holder classes, so code moving between them
	 * must use getCoupos_id.
	 */
	private String coupos_id;
	private String image;
	private String coupos_title;
	private String price;
	private String type_val;
	private String end_time;
	
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getCoupos_id() {
		return coupos_id;
	}
	public void setCoupos_id(String coupos_id) {
		this.coupos_id = coupos_id;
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
	
	/**
	 * end_time is the last argument even though its getter and setter are declared first.
	 */
	public WoYouhuijuan(String coupos_id,String image,String coupos_title,String price,String type_val,String end_time){
		this.coupos_id=coupos_id;
		this.image=image;
		this.coupos_title=coupos_title;
		this.price=price;
		this.type_val=type_val;
		this.end_time=end_time;
	}
}
