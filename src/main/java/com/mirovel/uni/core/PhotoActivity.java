/*
 * Shows full-screen the bit of entry ID in the static cachBmp, which the caller fills before
 * starting it; a missing ID means entry 0, and an index past the list throws.
 */
package com.mirovel.uni.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示第 ID 张照片
 * */
public class PhotoActivity extends Activity {
	public static List<BitmapPath> cachBmp = new ArrayList<BitmapPath>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(cachBmp.get(getIntent().getIntExtra("ID", 0)).bit);
		setContentView(image);
	}
}
