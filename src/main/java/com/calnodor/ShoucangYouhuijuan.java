/*
 * Holds one entry's id, img, coupos_title, price and type_val as strings, all set by the single
 * constructor.
 */
package com.calnodor;

public class ShoucangYouhuijuan {

	private String id;
	private String img;
	private String coupos_title;
	private String price;
	private String type_val;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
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
	 * Takes price before type_val, the reverse of Jigoujigouyouhuijuan's constructor. Copying a
	 * call between the two classes swaps these values unless reordered.
	 */
	public ShoucangYouhuijuan(String id,String img,String coupos_title,String price,String type_val){
		this.id=id;
		this.img=img;
		this.coupos_title=coupos_title;
		this.price=price;
		this.type_val=type_val;
	}
}
