/*
 * A shared, static list of photo file paths that GridAdapter shows and clears.
 */
package com.mirovel.uni.core;

import java.util.ArrayList;
import java.util.List;

/*
 * 已拍照片的路径
 * */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
