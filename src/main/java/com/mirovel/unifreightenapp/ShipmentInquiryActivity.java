/*
 * Runs an inquiry from a typed or QR-scanned value and shows the first returned record in the
 * detail views, plus a tappable list of member entries. inq_click or a completed scan leads to
 * executeTask, which sends the _txt_hbl text as "mno" and the _txt_mmtno text as "mmt" through
 * AsyncHttpTask. onExecuteResult fills the adapter, stores the record in _rd and sends handler
 * message 0, which copies values from _rd into the text views via getJSONOValue. Tapping a list
 * entry opens ViewImageActivity with that entry's job and member numbers, and the sign-out dialog
 * clears the stored password and returns to LoginActivity.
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
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ShipmentInquiryActivity extends Activity {
	String _code = "";
    Bitmap _data = null;
    EditText _txt_hbl = null;
    EditText _txt_mmtno = null;
    Context _context = null;
    MemberAdapter _adapter = null;
    String _job_no = "";
    
    TextView txt_status = null;
    TextView txt_bookingno = null;
    TextView txt_vsl = null;
    TextView txt_sono = null;
    TextView txt_volume = null;
    TextView txt_eta = null;
    TextView txt_etd = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_inq);
        
        _txt_mmtno = (EditText)findViewById(R.id.txt_mmtno);
        _txt_hbl = (EditText)findViewById(R.id.txt_hbl);
        
        txt_status = (TextView)findViewById(R.id.txt_status);
        txt_bookingno = (TextView)findViewById(R.id.txt_bookingno);
        txt_vsl = (TextView)findViewById(R.id.txt_vsl);
        txt_sono = (TextView)findViewById(R.id.txt_sono);
        txt_volume = (TextView)findViewById(R.id.txt_volume);
        txt_eta = (TextView)findViewById(R.id.txt_eta);
        txt_etd = (TextView)findViewById(R.id.txt_etd);
        
        _context = this;
        // The progress dialog is created once here and reused by every executeTask call, so it
        // must exist before any query starts.
        dialog = new ProgressDialog(_context);
        
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = 0.7f;// 设置半透明
        wd.setAttributes(lp);

        ListView listView1=(ListView)findViewById(R.id.listView1);  
		List<MemberNo> items = new ArrayList<MemberNo>();

		_adapter = new MemberAdapter(this,items,0);
		listView1.setAdapter(_adapter);
		// The clicked position indexes the adapter's current data from the last result; the
		// entry's id is sent as "mno" beside its job number.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),ViewImageActivity.class);
				intent.putExtra("job_no", _adapter.getData().get(position).jobNo);
				intent.putExtra("mno", _adapter.getData().get(position).id);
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
		// Request code 1 is the value onActivityResult checks to pick up the scan result.
		startActivityForResult(intent, 1);
    }
    
    /**
     * 注销
     * 
     * @param view
     */
    public void signout_click(View view) {
        // Confirming clears "psw" in the "keep" preferences, sets SystemUtil.Logined to false and
        // replaces this screen with LoginActivity; an error while saving is ignored, so the
        // sign-out still goes ahead. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("你确定要注销账号吗？");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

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
				// A cancelled scan leaves the field as it was and sends no query.
				if (resultCode == RESULT_OK) {
					// Reset first, so a result without a "result" extra clears the field and
					// queries with an empty value instead of reusing the previous code.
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
					// The query is queued on the handler rather than run directly, so it starts
					// after onActivityResult returns.
					_handler.sendEmptyMessage(1);
				}
	        }break;    
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    } 

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; code
	 * 0 refreshes the detail views from _rd after a result is parsed, and code 1 starts a new
	 * query.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				_job_no = getJSONOValue("JOB_NO");
				txt_status.setText(getJSONOValue("status"));
				txt_bookingno.setText(getJSONOValue("BOOKING_NO"));
				txt_vsl.setText(getJSONOValue("VESSEL"));
				txt_sono.setText(getJSONOValue("SO_NO"));
				txt_volume.setText(getJSONOValue("VOLUME"));
				txt_eta.setText(getJSONOValue("ETA"));
				txt_etd.setText(getJSONOValue("ETD"));				
				break;
			case 1:
				executeTask();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private ProgressDialog dialog;
	JSONObject _rd = new JSONObject();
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
				
				// _rd is cleared before parsing, so an empty "rds" array leaves every detail view
				// blank, for example status and ETA both shown as an empty string. If "rds" or
				// "ms" is missing, getJSONArray throws, the toast is shown, message 0 is never
				// sent, and the views and list keep their earlier contents.
				_rd = new JSONObject();
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("rds");				
				int size = array.length();
				if (size > 0) {
					_rd = array.getJSONObject(0);
				}
				
				array = json.getJSONArray("ms");

				List<MemberNo> items = new ArrayList<MemberNo>();

				size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = array.getJSONObject(i);
					MemberNo mn = new MemberNo();
					mn.id = item.getString("mno");
					mn.jobNo = item.getString("job_no");
					// uflNo is optional in each entry, but "mno" and "job_no" are required, and a
					// missing one aborts the whole result through the catch below.
					if (item.has("uflNo")) {
						mn.uflNo = item.getString("uflNo");
					}
					items.add(mn);
				}				
				_adapter.setData(items);
				_adapter.notifyDataSetChanged();
				
				// Sent only after the list is replaced, so the detail views are refreshed on the
				// handler from the record just stored in _rd.
				_handler.sendEmptyMessage(0);
			} catch (Exception e) {
				Toast.makeText(context, "查詢異常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns an empty string when _rd is null, lacks the key, or getString fails, so callers can
	 * pass the value straight to setText.
	 */
	private String getJSONOValue(String key)
	{
		String msg = "";
		if((_rd != null) && _rd.has(key))
		{
			try {
				msg = _rd.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg == null? "":msg;
	}

	AsyncHttpTask _inq_task = null;

	private void executeTask() {
		dialog.setIcon(null);
		dialog.setMessage("查詢中...");
		dialog.setCancelable(false);
		dialog.show();
		
		// An earlier inquiry still referenced here is cancelled before the new one replaces it;
		// the same _map instance is reused, with both keys overwritten on each call.
		if (_inq_task != null) {
			_inq_task.cancel(true);
		}
		_inq_task = new AsyncHttpTask(this,
				_httpCallback);
		_map.put("mno", _txt_hbl.getText().toString());
		_map.put("mmt", _txt_mmtno.getText().toString());
		_inq_task.setMap(_map);
		_inq_task.execute(SystemUtil.SHIPMENT_INQ_URL);
	}
}
