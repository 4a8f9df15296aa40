/*
 * Reposts SystemUtil.UserInfo to the login URL in the background, then shows a reconnect toast.
 * The server reply is passed on but never examined, so the toast appears either way.
 */
package com.mirovel.unifreightenapp;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mirovel.uni.core.SystemUtil;

public class AsyncReLoginTask extends AsyncTask<Void, Void, String> {

	Context _context = null;
	
	public AsyncReLoginTask(Context context){
		_context=context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return HttpHelper.invoke(SystemUtil.LOGIN_URL, SystemUtil.UserInfo);
	}
	
	@Override
    protected void onPostExecute(String result) {
		Toast.makeText(_context, "Re-Connect to the server", Toast.LENGTH_SHORT).show();
    }

}
