/*
 * Base screen for scanning or typing a key value and an optional truck number, then uploading the
 * images gathered by ImgViewHelper together with those values and a document type. Subclasses set
 * their own layout and then must call InitUI, which binds the text fields and creates the image
 * helper that later calls use. Scanner results come back through onActivityResult and are routed
 * by request code: 1 fills the key field and 11 fills the truck field. Result 273 registers the
 * file at the static path in MediaStore and adds it to Bimp.drr. upload_click checks the inputs,
 * builds the parameter map and starts an AsyncUploadTask.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.uni.core.AsyncUploadTask;
import com.mirovel.uni.core.Bimp;
import com.mirovel.uni.core.ImgViewHelper;
import com.mirovel.uni.core.SystemUtil;
import com.mirovel.uni.qrcode.MipcaActivityCapture;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrUploadActivity extends Activity {

	Context _context = null;
	GridView _gridview = null;
	ImgViewHelper _uploadHelper = null;

	/**
	 * Sent as "docType" with each upload; InitUI sets it, and the shorter overloads pass "".
	 */
	String _type = "";
	TextView lbl_title1 = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The shorter overloads pass null for title1 and "" for type to the three-argument form.
	 */
	public void InitUI(String title) {
		InitUI(title, null);
	}

	public void InitUI(String title, String title1) {
		InitUI(title, title1, "");
	}

	/**
	 * Must run after setContentView, since it looks up views in the current layout and builds the
	 * helper that upload_click and onRestart use.
	 */
	public void InitUI(String title, String title1, String type) {
		this._type = type;

		TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
		if (txt_title != null && title != null) {
			txt_title.setText(title);
		}
		lbl_title1 = (TextView) findViewById(R.id.lbl_title1);
		// A non-null title1 only switches the label to the fixed text "Member No"; the text of
		// title1 itself is never shown.
		if (lbl_title1 != null && title1 != null) {
			lbl_title1.setText("Member No");
		}

		_txt_hbl = (EditText) findViewById(R.id.txt_hbl);
		_txt_truck = (EditText) findViewById(R.id.txt_truck);

		_context = this;
		_uploadHelper = new ImgViewHelper(_context, null);
		_uploadHelper.create(null);
	}

	/* Action */

	public void back_click(View v) {
		this.finish();
	}

	/**
	 * Checks run in order: non-empty key, at least one image, then truck number length; the first
	 * failure shows a toast and returns before anything is sent.
	 */
	public void upload_click(View v) {
		String code = _txt_hbl.getText().toString();
		if (code == null || "".equals(code)) {
			Toast.makeText(_context, "请先填写或扫描关键值", Toast.LENGTH_LONG).show();
			return;
		}

		List<String> paths = _uploadHelper.getPaths();

		if (paths.size() <= 0) {
			Toast.makeText(_context, "请至少提交一张图片", Toast.LENGTH_LONG).show();
			return;
		}

		// Cleared first so that a truck number from an earlier upload is not sent again when the
		// field is now empty.
		_params.clear();
		if (_txt_truck != null) {
			String truckNo = _txt_truck.getText().toString();
			if (truckNo != null && !"".equals(truckNo)) {
				// Truck numbers longer than 10 characters are rejected; for example, "ABC1234567X"
				// (11 characters) stops the upload.
				if (truckNo.length() > 10) {
					Toast.makeText(_context, "Truck No 長度不得超過10",
							Toast.LENGTH_LONG).show();
					return;
				}
				_params.put("truckNo", truckNo);
			}
		}

		_params.put("docType", _type);
		// The key field's text is sent under the parameter name "menberno".
		_params.put("menberno", code);

		// Any earlier upload task is cancelled before a new one is started.
		if (_uploadtask != null) {
			_uploadtask.cancel(true);
		}

		_uploadtask = new AsyncUploadTask(_context, _params);
		_uploadtask.showProgressDialog();
		_uploadtask.execute(paths);
	}

	/**
	 * Same logout as the member print screen: it clears "psw" in the "keep" preferences, sets
	 * Logined to false and moves to LoginActivity.
	 */
	public void signout_click(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("你確定要註銷帳號吗？");
		builder.setPositiveButton("確定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"keep", Context.MODE_PRIVATE);
						try {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("psw", "");

							editor.commit();
						} catch (Exception e) {
						}

						SystemUtil.Logined = false;
						Intent intent = new Intent(_context,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	/**
	 * Runs no query; it only shows a fixed "nothing found" toast.
	 */
	public void inq_click(View v) {
		Toast.makeText(_context, "次奥,没查询到", Toast.LENGTH_LONG).show();
	}

	/**
	 * Request code 1 sends the scanned value to the key field; the truck button uses 11.
	 */
	public void qrcode_click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	public void qrcode_truck_click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 11);
	}

	/* Qrcode */
	String _code = "";
	/**
	 * Holds the last bitmap returned by the scanner and is not reset between scans, so a result
	 * without "result" shows the previous image.
	 */
	Bitmap _data = null;
	EditText _txt_hbl = null;
	EditText _txt_truck = null;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// A result without a "result" extra clears the key field to "".
				_code = "";
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						if (bundle.containsKey("result")) {
							_code = bundle.getString("result");
							_data = data.getParcelableExtra("bitmap");
						}
					}
				}
				if (_txt_hbl != null)
					_txt_hbl.setText(_code);

				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				if (iv != null) {
					iv.setImageBitmap(_data);
				}
			}
			break;
		// Same as case 1, but the scanned text goes to the truck field.
		case 11:
			if (resultCode == RESULT_OK) {
				_code = "";
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						if (bundle.containsKey("result")) {
							_code = bundle.getString("result");
							_data = data.getParcelableExtra("bitmap");
						}
					}
				}
				if (_txt_truck != null)
					_txt_truck.setText(_code);

				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				if (iv != null) {
					iv.setImageBitmap(_data);
				}
			}
			break;

		// The file is registered in MediaStore with a fixed description and the image/png type.
		case 273:
			if (resultCode == RESULT_OK) {
				try {
					// If path is null, new File throws; the catch shows the message, and the check
					// below then skips adding the path.
					File file = new File(path);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA,
							file.getAbsolutePath());
					values.put(MediaStore.Images.Media.DESCRIPTION, "立達相冊");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
					getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				} catch (Exception ex) {
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				// The path is added to Bimp.drr even when the MediaStore insert failed, as long as
				// it is non-empty.
				if (path != null && !"".equals(path))
					Bimp.drr.add(path);

				// Cleared so that a repeated 273 result does not add the same file twice.
				path = "";
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Refreshes the helper's image grid each time the activity restarts; this throws if InitUI
		// has not run.
		_uploadHelper.gridAdapter.update();
		super.onRestart();
	}

	/* Upload */
	Map<String, String> _params = new HashMap<String, String>();
	AsyncUploadTask _uploadtask = null;

	/**
	 * Static, and read and then cleared by the 273 result branch.
	 */
	public static String path = null;

	int _requestCode = 0;

	/**
	 * Message 1 shows the last scanned code in a toast; any other message shows _requestCode.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				System.out.print(_code);
				Toast.makeText(_context, "我的" + _code, Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(_context, _requestCode + "", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores a fixed double under "myDouble" before the default state save.
		outState.putDouble("myDouble", 1.9);
		super.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
}
