/*
 * Pairs a Bitmap with the path it belongs to.
 */
package com.mirovel.uni.core;

import android.graphics.Bitmap;

/*
 * 带地址的图片
 * */
public class BitmapPath {
	 public Bitmap bit=null;
	 public String path=null;
}
