/*
 * Pairs an area id with its title; both strings stay exactly as passed, and either may be null.
 */
package com.calnodor;

/**
 * An area of a city, as fun_areaall2 lists it.
 */
public class Quyu {

	private String id;
	private String title;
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
	public Quyu(String id,String title){
		this.id=id;
		this.title=title;
	}
}
