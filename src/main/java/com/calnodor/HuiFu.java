/*
 * Keeps a reply's member_id_val, add_time and content as plain strings exactly as passed, without
 * parsing the time or checking anything.
 */
package com.calnodor;

/**
 * A reply to a review: who replied, when, and the text.
 */
public class HuiFu {

	private String member_id_val;
	private String add_time;
	private String content;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The member comes first, then the time, then the text; all three are String, so a swap still
	 * compiles.
	 */
	public HuiFu(String member_id_val,String add_time,String content){
		this.member_id_val=member_id_val;
		this.add_time=add_time;
		this.content=content;
	}
}
