/*
 * A titled group of UriUrl images with a separate count field.
 */
package com.mirovel.uni.adapter;

import java.util.ArrayList;

/*
 *图片模型
 * */
public class ImageModel {
	 public ArrayList<UriUrl> List=new ArrayList<UriUrl>();
	 public String Title="";
	 public int Count=0;
}
