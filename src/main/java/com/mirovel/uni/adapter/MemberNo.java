/*
 * One list entry: id, selection flag, quantity, UFL and job numbers.
 */
package com.mirovel.uni.adapter;

/**
 * 料号类
 * */
public class MemberNo {
	public String id="";
	public Boolean select=false;
	public double qty=0;
	public String uflNo="";
	public String jobNo="";
}
