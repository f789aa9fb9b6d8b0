/*
 * Keeps one question's id, course_type, content, stored answer and the two options a and b as
 * strings. The class holds answer alongside a and b but never compares them.
 */
package com.calnodor;

/**
 * A quiz question with its two answers and the stored right one.
 */
public class Zenletia {

	private String id;
	private String course_type;
	private String content;
	private String answer;
	private String a;
	private String b;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourse_type() {
		return course_type;
	}
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getB() {
		return b;
	}
	public void setB(String b) {
		this.b = b;
	}
	/**
	 * The order is id, course_type, content, answer, a, b, so the answer comes before the two
	 * options.
	 */
	public Zenletia(String id,String course_type,String content,String answer,String a,String b){
		this.id=id;
		this.course_type=course_type;
		this.content=content;
		this.answer=answer;
		this.a=a;
		this.b=b;
	}
}
