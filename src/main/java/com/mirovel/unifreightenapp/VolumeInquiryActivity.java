/*
 * Searches member entries by a typed or scanned value and lists them; tapping an entry opens
 * ViewImageActivity for its job number. inq_click and a successful QR scan both lead to
 * executeTask, which sends the field's text as "mno" to SystemUtil.MENBER_LIST2_URL through
 * AsyncHttpTask. onExecuteResult then rebuilds the adapter's list from the "rds" array of the
 * reply. The sign-out dialog clears the stored password and returns to LoginActivity.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mirovel.uni.adapter.MemberAdapter;
import com.mirovel.uni.adapter.MemberNo;
import com.mirovel.uni.core.AsyncHttpTask;
import com.mirovel.uni.core.HttpCallback;
import com.mirovel.uni.core.SystemUtil;
import com.mirovel.uni.qrcode.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolumeInquiryActivity extends Activity {
	String _code = "";
    Bitmap _data = null;
    EditText _txt_hbl = null;
    Context _context = null;
    MemberAdapter _adapter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inqvolume);
        
        _txt_hbl = (EditText)findViewById(R.id.edit_member);
        
        _context = this;
        dialog = new ProgressDialog(_context);
        
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = 0.7f;// 设置半透明
        wd.setAttributes(lp);

        ListView listView1=(ListView)findViewById(R.id.listView1);
		List<MemberNo> items = new ArrayList<MemberNo>();
		_adapter = new MemberAdapter(this,items);
		listView1.setAdapter(_adapter);
		// Only the job number is passed, so ViewImageActivity requests its images with an empty
		// member number; the position indexes the adapter's data from the last result.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),ViewImageActivity.class);
				intent.putExtra("job_no", _adapter.getData().get(position).jobNo);
				startActivity(intent);
			}         	
        });
    }
    
    public void back_click(View v)
    {
    	finish();
    }
    
    public void inq_click(View v)
    {
		executeTask();
    }
    
    public void qrcode_click(View v)
    {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 ties this scan to the case handled in onActivityResult.
		startActivityForResult(intent, 1);
    }
    
    /**
     * 注销
     * 
     * @param view
     */
    public void signout_click(View view) {
        // Confirming clears "psw" in the "keep" preferences, sets SystemUtil.Logined to false and
        // replaces this screen with LoginActivity, with any save error ignored; cancelling only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("你确定要注销账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
        		SharedPreferences sharedPreferences = getSharedPreferences("keep", Context.MODE_PRIVATE);
                try
                {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("psw", "");
                editor.commit();
                }
                catch(Exception e)
                {

                }
                SystemUtil.Logined=false;
            	Intent intent = new Intent(_context,LoginActivity.class);        	
            	startActivity(intent);
            	finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }
    
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (requestCode) {  
	        case 1:{
				// A cancelled scan changes nothing and sends no query.
				if (resultCode == RESULT_OK) {
					// Cleared first, so a scan result without a "result" extra empties the field
					// and queries with an empty member number rather than the previous code.
					_code = "";
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							if (bundle.containsKey("result")) {
								_code = bundle.getString("result");
							}
						}
					}
					if (_txt_hbl != null) {
						_txt_hbl.setText(_code);
					}					
					// Posting message 1 defers the query until after onActivityResult has
					// returned.
					_handler.sendEmptyMessage(1);
				}
	        }break;    
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    } 

	/**
	 * Both message codes start a query, since case 0 falls through to case 1. The handler belongs
	 * to the thread that builds the activity.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				executeTask();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private ProgressDialog dialog;
	Map<String, String> _map = new HashMap<String, String>();
	HttpCallback _httpCallback = new HttpCallback() {

		@Override
		public String onExecute(Context context, String url,
				Map<String, String> map) {
			return HttpHelper.invoke(url, map);
		}

		@Override
		public void onExecuteResult(Context context, String result) {
			try {
				dialog.dismiss();
				// If the reply has no "rds" array, or any entry lacks "job_no" or "mno", an
				// exception reaches the catch and the toast appears. The adapter then keeps its
				// previous list, because setData is never reached.
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("rds");
				List<MemberNo> items = new ArrayList<MemberNo>();

				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = array.getJSONObject(i);
					MemberNo mn = new MemberNo();
					mn.jobNo = item.getString("job_no");
					mn.id = item.getString("mno");
					// qty and uflNo are optional, and when absent they are left unset on the
					// entry.
					if(item.has("qty"))
					{
						mn.qty = item.getDouble("qty");
					}
					if(item.has("uflNo"))
					{
						mn.uflNo = item.getString("uflNo");
					}

					items.add(mn);
				}
				
				_adapter.setData(items);
				_adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(context, "查詢異常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	};

	AsyncHttpTask _inq_task = null;

	private void executeTask() {
		dialog.setIcon(null);
		dialog.setMessage("查詢中...");
		dialog.setCancelable(false);
		dialog.show();
		
		// An earlier inquiry still referenced here is cancelled before a new one replaces it; _map
		// is reused, with "mno" overwritten on each call.
		if (_inq_task != null) {
			_inq_task.cancel(true);
		}
		_inq_task = new AsyncHttpTask(this,
				_httpCallback);
		_map.put("mno", _txt_hbl.getText().toString());
		_inq_task.setMap(_map);
		_inq_task.execute(SystemUtil.MENBER_LIST2_URL);
	}
}
