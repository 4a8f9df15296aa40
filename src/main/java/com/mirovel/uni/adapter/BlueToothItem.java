package com.mirovel.uni.adapter;

/*
 * 蓝牙列表
 * */
public class BlueToothItem {
	public String name="";
	/**
	 * ImageItemAdapter picks the icon from this value: 1536, 512, or any other.
	 */
	public int type=0;
	public String adress="";
	public String adress0="";
}
