/*
 * Keeps a course id together with its course_title; both are plain strings set at construction or
 * through the setters.
 */
package com.calnodor;

/**
 * A course that a class application can pick.
 */
public class Shenruban_kc {

	private String id;
	private String course_title;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public Shenruban_kc(String id,String course_title){
		this.id=id;
		this.course_title=course_title;
	}
}
