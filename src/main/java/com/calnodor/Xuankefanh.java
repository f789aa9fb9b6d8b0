/*
 * Pairs a type string with an int precent, both set by the constructor. precent has no range
 * check, so any int is accepted.
 */
package com.calnodor;

public class Xuankefanh {
	private String type;
	private int precent;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getPrecent() {
		return precent;
	}
	public void setPrecent(int precent) {
		this.precent = precent;
	}

	public Xuankefanh(String type,int precent){
		this.type=type;
		this.precent=precent;
	}
}
