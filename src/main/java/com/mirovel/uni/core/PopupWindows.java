/*
 * A bottom popup that shows itself as soon as it is built. Its camera button launches the camera
 * app to write a new photo file, and its cancel button does nothing more; both buttons dismiss the
 * popup.
 */
package com.mirovel.uni.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirovel.unifreightenapp.QrUploadActivity;
import com.mirovel.unifreightenapp.R;

import java.io.File;

/*
 * 添加照片的弹出窗口
 * */
public class PopupWindows extends PopupWindow {

	public PopupWindows(final Context context, View parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new file sits in the myimage folder of external storage and is named by the
				// current time in milliseconds. Its path goes into the static
				// QrUploadActivity.path, which each tap overwrites.
				File dir = new File(Environment.getExternalStorageDirectory(), "myimage");
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				QrUploadActivity.path = file.getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				((Activity) context).startActivityForResult(intent, 273);
				dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
