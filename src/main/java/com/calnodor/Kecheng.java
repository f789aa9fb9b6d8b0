/*
 * Holds one entry with an id, two price strings, a title, a cover image and a numeric distance.
 * The three constructors fill progressively more fields, and the rest keep Java defaults: null for
 * strings and 0.0 for distance. Distance is the only non-string field.
 */
package com.calnodor;

public class Kecheng {

	private String id;
	private String price;
	private String msrp_price;
	private String title;
	private String cover_img;
	private double distance;
	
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
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

	
	/**
	 * Sets only price, msrp_price and title. id and cover_img stay null and distance stays 0.0.
	 */
	public Kecheng(String price,String msrp_price,String title){
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		
	}
	/**
	 * Adds cover_img to the three-argument form. id is still null and distance still 0.0.
	 */
	public Kecheng(String price,String msrp_price,String title,String cover_img){
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		this.cover_img=cover_img;
		
	}
	/**
	 * The only constructor that sets id and distance. Distance is passed last here, unlike in
	 * ShoucangKecheng, where it comes first.
	 */
	public Kecheng(String id,String price,String msrp_price,String title,String cover_img,double distance){
		this.id=id;
		this.price=price;
		this.msrp_price=msrp_price;
		this.title=title;
		this.cover_img=cover_img;
		this.distance=distance;
		
	}
}
