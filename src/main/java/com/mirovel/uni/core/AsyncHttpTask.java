/*
 * Runs one HTTP call on a background thread for the first URL given to execute. With a callback,
 * its onExecute fetches the URL and its onExecuteResult gets the reply on the main thread; without
 * one, HttpHelper.invoke fetches it and the reply is discarded. Call setMap before execute.
 */
package com.mirovel.uni.core;

import android.content.Context;
import android.os.AsyncTask;

import com.mirovel.unifreightenapp.HttpHelper;

import java.util.Map;

public class AsyncHttpTask extends AsyncTask<String, Void, String> {
	Context _context=null;
	HttpCallback _callbak=null;
	private Map<String, String> _map = null;
	public AsyncHttpTask(Context context, HttpCallback callbak) {
		_context=context;
		_callbak=callbak;
	}
	public void setMap(Map<String,String> map){
		_map=map;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String json="";
		if(_callbak!=null){
			// 调用回调函数
			json=_callbak.onExecute(_context, params[0],_map);
		}else{
			// 默认POST返回JSON
			json=HttpHelper.invoke(params[0], _map);
		}		
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		if(_callbak!=null){
			//回调执行完成函数
			_callbak.onExecuteResult(_context, result);
		}
	}

}
