/*
 * Holds five string fields, each starting as an empty string.
 */
package com.mirovel.unifreightenapp;

public class ViewModel {
	public ViewModel()
	{
		
	}
	
	public String Data1 = "";
	public String Data2 = "";
	public String Data3 = "";
	public String Data4 = "";
	public String Data5 = "";
}
