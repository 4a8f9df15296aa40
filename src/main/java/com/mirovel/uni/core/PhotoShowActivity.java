/*
 * Shows full-screen the uri of entry ID in the static cachBmp list, which the caller fills
 * beforehand; a missing ID picks entry 0, and an out-of-range one throws
 * IndexOutOfBoundsException.
 */
package com.mirovel.uni.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirovel.uni.adapter.UriUrl;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示第 ID 张文件图片
 * */
public class PhotoShowActivity extends Activity {
	public static List<UriUrl> cachBmp = new ArrayList<UriUrl>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageURI(cachBmp.get(getIntent().getIntExtra("ID", 0)).uri);
		setContentView(image);
	}
}
