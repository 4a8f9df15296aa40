/*
 * Signs the user in. The form is prefilled with the saved uid and cmp, login_click posts uid, psw
 * and cmp to SystemUtil.LOGIN_URL through AsyncHttpTask, and the callback reads the JSON reply. On
 * success, every submitted field is saved in the "keep" preferences and in SystemUtil.UserInfo,
 * Logined is set, and MainActivity replaces this screen.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirovel.uni.core.AsyncHttpTask;
import com.mirovel.uni.core.HttpCallback;
import com.mirovel.uni.core.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText _edit_user = null;
	EditText _edit_pass = null;
	EditText _edit_cmp = null;
	/**
	 * login_click fills this map and the result callback reads it, so it holds the fields of the
	 * latest attempt.
	 */
	Map<String, String> _map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		_edit_user = (EditText) findViewById(R.id.edit_user);
		_edit_pass = (EditText) findViewById(R.id.edit_pass);
		_edit_cmp = (EditText) findViewById(R.id.edit_cmp);

		SharedPreferences preferences = getSharedPreferences("keep", Context.MODE_PRIVATE);
		_edit_user.setText(preferences.getString("uid", ""));
		_edit_cmp.setText(preferences.getString("cmp", ""));
	}

	/**
	 * The (View) parameter is the signature that android:onClick requires.
	 */
	public void login_click(View v) {
		_map.put("uid", _edit_user.getText().toString());
		_map.put("psw", _edit_pass.getText().toString());
		_map.put("cmp", _edit_cmp.getText().toString());
		AsyncHttpTask task = new AsyncHttpTask(this, _httpCallback);
		task.setMap(_map);
		task.execute(SystemUtil.LOGIN_URL);
	}

	HttpCallback _httpCallback = new HttpCallback() {
		@Override
		public String onExecute(Context context, String url, Map<String, String> map) {
			// HttpHelper.invoke gives "" on any failure, which the JSON parse below rejects.
			return HttpHelper.invoke(url, map);
		}

		@Override
		public void onExecuteResult(Context context, String result) {
			boolean logined = false;
			try {
				// A reply that is not JSON, or that lacks a boolean msg, leaves logined false and
				// shows the failure toast.
				logined = new JSONObject(result).getBoolean("msg");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (!logined) {
				Toast.makeText(context, "登錄失敗", Toast.LENGTH_LONG).show();
				return;
			}
			SharedPreferences.Editor editor = getSharedPreferences("keep", Context.MODE_PRIVATE).edit();
			// UserInfo is cleared first so no field from an earlier login survives; the password
			// psw is saved as well, and MainActivity's sign-out blanks it.
			SystemUtil.UserInfo.clear();
			for (Map.Entry<String, String> entry : _map.entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
				SystemUtil.UserInfo.put(entry.getKey(), entry.getValue());
			}
			editor.commit();
			SystemUtil.Logined = true;
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}
	};
}
