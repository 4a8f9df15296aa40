/*
 * Saves and reads strings as files in the app's private internal storage. It adds ".txt" to any
 * name that lacks it, so "notes" and "notes.txt" name the same file. save() overwrites any
 * existing content. read() returns an empty string when the file does not exist and lets other I/O
 * errors propagate.
 */
package com.mirovel.unifreightenapp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileService {  
	public static final String TAG = "FileService";  
	private Context context;  

	public FileService(Context context) {  
	    this.context = context;  
	}  

	public void save(String fileName, String content) throws Exception {  
	    if(!fileName.endsWith(".txt")){  
	        fileName = fileName + ".txt";  
	    }  
	    byte[] buf = fileName.getBytes("utf-8");  
	    fileName = new String(buf, "utf-8");  
	    FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);  
	    // Encoded with the platform default charset; read() decodes with the same default through
	    // toString().
	    fos.write(content.getBytes());  
	    fos.close();  
	}  

	public String read(String fileName) throws Exception {  
	    if(!fileName.endsWith(".txt")){  
	    	fileName = fileName + ".txt";  
	    }  
	    FileInputStream fis;  
	    try {  
	    	fis = context.openFileInput(fileName);  
	    } catch (FileNotFoundException e) {  
	    	return "";  
	    }  

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    int len = 0;  
	    byte[] buf = new byte[1024];  
	    while((len = fis.read(buf)) != -1){  
	    	baos.write(buf, 0, len);  
	    }  
	    fis.close();  
	    baos.close();  
	    return baos.toString();  
	}  
}
