package com.mirovel.uni.adapter;

/*
 * 蓝牙列表
 * */
public class BlueToothItem {
	public String name="";
	/**
	 * The major device class; ImageItemAdapter picks the icon from it: IMAGING, PHONE, or any other.
	 */
	public int type=0;
	public String adress="";
	public String adress0="";
}
