/*
 * Holds one entry's id, member_id_val, add_time, total_score and content as strings. All are set
 * by the single constructor and exposed through getters and setters.
 */
package com.calnodor;

public class Pinglun {

	private String id;
	private String member_id_val;
	private String add_time;
	/**
	 * Kept as text, so a caller that averages or compares scores must parse it first.
	 */
	private String total_score;
	private String content;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMember_id_val() {
		return member_id_val;
	}
	public void setMember_id_val(String member_id_val) {
		this.member_id_val = member_id_val;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Pinglun(String id,String member_id_val,String add_time,String total_score,String content){
		this.id=id;
		this.member_id_val=member_id_val;
		this.add_time=add_time;
		this.total_score=total_score;
		this.content=content;
	}
}
