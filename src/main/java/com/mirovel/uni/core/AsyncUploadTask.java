/*
 * Uploads a list of file paths in the background, one file at a time through
 * FileAccessI.cutFileUpload, stopping at the first file that returns a non-empty message. On the
 * main thread it then dismisses the progress dialog if one exists and toasts either that message
 * or a completion notice; on success it also finishes the context, which must therefore be an
 * Activity. The map constructor creates a dialog with 0.7 window alpha that showProgressDialog can
 * display before execute.
 */
package com.mirovel.uni.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UPLOAD
 * */
public class AsyncUploadTask extends AsyncTask<List<String>, Integer, String> {
	Context _context = null;
	Map<String,String> _params=new HashMap<String,String>();
	String _job_no,_status;
	private ProgressDialog dialog =null;
	/**
	 * No dialog is created here, so showProgressDialog must not be called; uploads send job_no
	 * as their only optional header.
	 */
	public AsyncUploadTask(Context context, String job_no,String status) {
		_context=context;
		_job_no=job_no;
		_params.put("jobno", job_no);
		_status=status;
	}
	public AsyncUploadTask(Context context, Map<String,String> params) {
		dialog=new ProgressDialog(context);
	    Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp =mWindow.getAttributes();
        lp.alpha = 0.7f;
        mWindow.setAttributes(lp);
        _context=context;
		_params=params;
	}
	public void showProgressDialog(){
		dialog.setIcon(null);
		dialog.setMessage("上传中...");
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	@Override
	protected String doInBackground(List<String>... params) {
		//逐个上传指定路径的文件，遇到失败即停止并返回其信息
		int ln=params[0].size();
		String result="";
		for (int i = 0; i < ln; i++) {
			// Each file's position in the list is sent as its index header.
			result= FileAccessI.cutFileUpload(_params,params[0].get(i), i);
			if(!"".equals(result)) break;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(dialog!=null){
			dialog.dismiss();
		}
		if(result!=null && !"".equals(result)){
			Toast.makeText(_context, result, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(_context, "上传完成", Toast.LENGTH_LONG).show();
			((Activity)_context).finish();
		}
	}


}
