/*
 * Holds the single image string of one slide, set at construction and replaceable through its
 * setter.
 */
package com.calnodor;

/**
 * One slide of the home carousel.
 */
public class Huandengpian {

	private String image1;
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public Huandengpian(String image1){
		this.image1=image1;
	}
}
