/*
 * Adds no fields or methods; its constructor only reorders the arguments, moving distance from
 * first to last, and then hands them to Jigou.
 */
package com.calnodor;

/**
 * A collected institution: an institution row whose constructor takes the distance first. Its third
 * field holds what the caller passes there.
 */
public class ShoucangJigou extends Jigou {

	public ShoucangJigou(String distance,String id,String area_id_val,String comment_num,String title,String star_num,int num,String grade,String logo){
		super(id, area_id_val, comment_num, title, star_num, num, grade, logo, distance);
	}
}
