package com.calnodor;

/**
 * A collected institution. Its third field holds what the caller passes there.
 */
public class ShoucangJigou {

	private String distance;
	private String id;
	private String area_id_val;
	private String comment_num;
	private String title;
	private String star_num;
	private int num;
	private String grade;
	private String logo;
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArea_id_val() {
		return area_id_val;
	}
	public void setArea_id_val(String area_id_val) {
		this.area_id_val = area_id_val;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStar_num() {
		return star_num;
	}
	public void setStar_num(String star_num) {
		this.star_num = star_num;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public ShoucangJigou(String distance,String id,String area_id_val,String comment_num,String title,String star_num,int num,String grade,String logo){
		this.distance=distance;
		this.id=id;
		this.area_id_val=area_id_val;
		this.comment_num=comment_num;
		this.title=title;
		this.star_num=star_num;
		this.num=num;
		this.grade=grade;
		this.logo=logo;
	}
}
