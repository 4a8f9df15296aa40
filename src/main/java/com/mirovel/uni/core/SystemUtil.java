/*
 * Holds app-wide static state and helpers: endpoint URLs, the stored login fields and flag, a
 * parser for wrapped millisecond timestamps, recursive font setters for view trees, and a manifest
 * meta-data reader. Each URL is joined to SERVER_URL when the class initializes, so reassigning
 * SERVER_URL later leaves the derived URLs unchanged.
 */
package com.mirovel.uni.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class SystemUtil {
	
	public static String SERVER_URL="http://www.cargo-portal.example:90/zh-CN/";
	public static String LOGIN_URL=SERVER_URL+"App/Login";
	public static String UPLOAD_URL=SERVER_URL+"App/upload_task";
	public static String SUBMIT_URL=SERVER_URL+"App/Submit";
	public static final String Upload_Task_URL=SERVER_URL+"App/upload_task";
	public static final String MENBER_LIST_URL=SERVER_URL+"App/menber_list";
	public static final String SHIPMENT_INQ_URL=SERVER_URL+"App/shipment_inq";
	public static final String GET_DOC_URL=SERVER_URL+"App/get_doc";
	public static final String MENBER_LIST2_URL=SERVER_URL+"App/menber_list2";
	public static String ChannelId="";
	public static String Mid="";
	
	public static int Status=0;
	
	/**
	 * Login form fields. IndexActivity fills uid, psw and cmp from the "keep" preferences, and
	 * both login tasks post this map.
	 */
	public static Map<String, String> UserInfo=new HashMap<String, String>();
	/**
	 * Set true by IndexActivity after a successful login and back to false on sign-out in
	 * CaptuerListActivity.
	 */
	public static boolean Logined=false;
	
	
	/**
	 * Drops the first six and last two characters, then splits the rest into milliseconds and an
	 * offset. For "/Date(86400000+0800)/" the core is "86400000+0800", giving millis 86400000 and
	 * zone "GMT+8:00"; with no sign the zone is GMT. Null input, input of six characters or fewer,
	 * or any parse failure returns an empty string.
	 */
	public static String GetTime(String time){
		String timeF="";
		try{
			if(time!=null&&time.length()>6){
				String s=time.substring(6,time.length()-2);
				String[] times=s.split("\\+");
				if(times.length==2){
					times[1]="GMT+"+ times[1].replaceAll("0", "")+":00";
				}
				else{
					times=s.split("-");
					if(times.length==2){
						times[1]="GMT-"+ times[1].replaceAll("0", "")+":00";
					}
				}
				Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone(times.length==2?times[1]:"GMT"));
		         gmtCal.setTimeInMillis(Long.parseLong(times[0]));
		         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		         // The printed day follows the device's default zone, not the parsed offset.
		         sdf.setTimeZone(TimeZone.getDefault());
		         timeF=sdf.format(gmtCal.getTime());
			}
		}
		catch(Exception ex){}
		return timeF;
	}
	
	/**
	 * Walks the view tree depth-first and sets the size, in scaled pixels, on every TextView,
	 * which includes Button and EditText; other leaf views are skipped.
	 */
	public static void setViewFontSize(View view,int size) {  
    	if(view instanceof ViewGroup){    
		        ViewGroup parent = (ViewGroup)view;        
		        int count = parent.getChildCount();    
		        for(int i = 0; i < count; i++){    
		           View subView = parent.getChildAt(i);    
		           setViewFontSize(subView,size);    
		        }    
		}else if(view instanceof TextView){  
	        TextView textview = (TextView)view;        
	        textview.setTextSize(size);        
		} 
    }
	
	/**
	 * Recolors every TextView under the dialog's decor view, title and buttons included.
	 */
	public static void setDialogFontColor(Dialog dialog,String color){
		Window window = dialog.getWindow();
		View view = window.getDecorView();
		setViewFontColor(view,color);
	}

	public static void setViewFontColor(View view,String color) {  
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		setViewFontColor(view,Color.parseColor(color));
    }
	
	public static void setViewFontColor(View view,int color) {  
    	if(view instanceof ViewGroup){    
	        ViewGroup parent = (ViewGroup)view;        
	        int count = parent.getChildCount();    
	        for(int i = 0; i < count; i++){    
	           View subView = parent.getChildAt(i);    
	           setViewFontColor(subView,color);    
	        }    
		}else if(view instanceof TextView){  
	        TextView textview = (TextView)view;        
	        textview.setTextColor(color);        
		} 
    }
	
	/**
	 * Returns null when either argument is null, the package is not found, there is no meta-data,
	 * or the key has no string value.
	 */
	public static String getMetaValue(Context context, String metaKey) { 
        Bundle metaData = null; 
        String apiKey = null; 
        if (context == null || metaKey == null) { 
        return null; 
        } 
        try { 
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 
        PackageManager.GET_META_DATA); 
        if (null != ai) { 
        metaData = ai.metaData; 
        } 
        if (null != metaData) { 
        apiKey = metaData.getString(metaKey); 
        } 
        } catch (PackageManager.NameNotFoundException e) { 

        } 
        return apiKey; 
        }
}
