/*
 * Carries one event's id, cover image, title, hot, cate and add_time as strings; hot and add_time
 * are not parsed, so whatever format the caller passes is kept.
 */
package com.calnodor;

/**
 * An event row of the events list.
 */
public class Huodong {

	private String id;
	private String cover_img;
	private String title;
	private String hot;
	private String cate;
	private String add_time;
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
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getCate() {
		return cate;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	/**
	 * The arguments follow the field order, and all six are String, so swapping two of them raises
	 * no error and just shows the wrong value.
	 */
	public Huodong(String id,String cover_img,String title,String hot,String cate,String add_time){
		this.id=id;
		this.cover_img=cover_img;
		this.title=title;
		this.hot=hot;
		this.cate=cate;
		this.add_time=add_time;
	}
}
