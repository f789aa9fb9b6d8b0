/*
 * Holds one entry's id, course_type, answer and answerxuanz as strings, all set by the single
 * constructor.
 */
package com.calnodor;

public class Xuankedaan {
	private String id;
	private String course_type;
	private String answer;
	private String answerxuanz;
	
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
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnswerxuanz() {
		return answerxuanz;
	}
	public void setAnswerxuanz(String answerxuanz) {
		this.answerxuanz = answerxuanz;
	}
	/**
	 * answer and answerxuanz are separate, adjacent String arguments, so swapping them compiles
	 * without error.
	 */
	public Xuankedaan(String id,String course_type,String answer,String answerxuanz){
		this.id=id;
		this.course_type=course_type;
		this.answer=answer;
		this.answerxuanz=answerxuanz;
	}
}
