/*
 * Holds one image string, given to the constructor and replaceable later through setImage1, whose
 * name differs from the field's.
 */
package com.calnodor;

public class Huodonghuandengpian {

	private String hdimage1;
	public String getImage1() {
		return hdimage1;
	}
	public void setImage1(String hdimage1) {
		this.hdimage1 = hdimage1;
	}
	public Huodonghuandengpian(String hdimage1){
		this.hdimage1=hdimage1;
	}
}
