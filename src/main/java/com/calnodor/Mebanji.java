/*
 * Keeps one class entry's course title, class title, teacher name, course_number, add_time and
 * course_num as strings. course_number and course_num are separate fields with separate getters,
 * so a caller must pick the right one.
 */
package com.calnodor;

/**
 * A class the user belongs to.
 */
public class Mebanji {

	private String course_title;
	private String class_title;
	private String teacher_name;
	private String course_number;
	private String add_time;
	private String course_num;
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getClass_title() {
		return class_title;
	}
	public void setClass_title(String class_title) {
		this.class_title = class_title;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getCourse_number() {
		return course_number;
	}
	public void setCourse_number(String course_number) {
		this.course_number = course_number;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getCourse_num() {
		return course_num;
	}
	public void setCourse_num(String course_num) {
		this.course_num = course_num;
	}
	/**
	 * The order is course title, class title, teacher, course_number, add_time, course_num; all
	 * six are String, so a swap compiles and shows in the wrong place.
	 */
	public Mebanji(String course_title,String class_title,String teacher_name,String course_number,String add_time,String course_num){
		this.course_title=course_title;
		this.class_title=class_title;
		this.teacher_name=teacher_name;
		this.course_number=course_number;
		this.add_time=add_time;
		this.course_num=course_num;
	}
}
