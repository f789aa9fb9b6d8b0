/*
 * Holds one notice's content, id and title as set by the constructor or the setters, with no
 * checks, so any field may be null.
 */
package com.calnodor;

/**
 * A notice of the home ticker. The content comes first.
 */
public class Gonggao {

	private String content;
	private String id;
	private String title;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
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
	public Gonggao(String content,String id,String title){
		this.content=content;
		this.id=id;
		this.title=title;
	}
}
