/*
 * Holds the same six values as Kecheng: distance, id, two price strings, title and cover image.
 * Unset fields keep Java defaults, null for strings and 0.0 for distance. Only the six-argument
 * constructor sets id and distance.
 */
package com.calnodor;

public class ShoucangKecheng {

	private double distance;
	private String id;
	private String price;
	private String msrp_price;
	private String title;
	private String cover_img;
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getMsrp_price() {
		return msrp_price;
	}
	public void setMsrp_price(String msrp_price) {
		this.msrp_price = msrp_price;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
		
	/**
	 * Distance is the first argument here, while Kecheng takes it last. Swapping the two classes
	 * therefore needs the arguments reordered.
	 */
	public ShoucangKecheng(double distance,String id,String price,String msrp_price,String title,String cover_img){
		this.distance=distance;
		this.id=id;
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		this.cover_img=cover_img;		
	}
	
	/**
	 * Sets only the two prices and the title. id and cover_img stay null and distance stays 0.0.
	 */
	public ShoucangKecheng(String price,String msrp_price,String title){
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		
	}
	/**
	 * Same as the three-argument form plus cover_img. id is still null and distance still 0.0.
	 */
	public ShoucangKecheng(String price,String msrp_price,String title,String cover_img){
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		this.cover_img=cover_img;
		
	}
}
