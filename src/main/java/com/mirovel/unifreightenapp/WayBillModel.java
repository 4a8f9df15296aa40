/*
 * Carries six strings (MblNo, HblNo, Eta, Etd, From, To), each assigned by the only constructor.
 */
package com.mirovel.unifreightenapp;

public class WayBillModel {
	public WayBillModel(String mblNo,String hblNo,String eta,String etd,String from,String to)
	{
		MblNo = mblNo;
		HblNo = hblNo;
		Eta = eta;
		Etd = etd;
		From = from;
		To = to;
	}
	
	public String MblNo = "";
	public String HblNo = "";
	public String Eta = "";
	public String Etd = "";
	public String From = "";
	public String To = "";
}
