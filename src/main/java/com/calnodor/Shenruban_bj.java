/*
 * Pairs an id with a class_title. Both are set by the constructor and replaceable by setters.
 */
package com.calnodor;

public class Shenruban_bj {
	private String id;
	private String class_title;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClass_title() {
		return class_title;
	}
	public void setClass_title(String class_title) {
		this.class_title = class_title;
	}

	
	public Shenruban_bj(String id,String class_title){
		this.id=id;
		this.class_title=class_title;
		
	}
}
