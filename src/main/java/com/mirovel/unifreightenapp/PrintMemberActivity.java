/*
 * Lists member numbers fetched from the server for the member and MMT values typed or scanned, and
 * lets the user tick some of them and send the ticked ones to a Bluetooth printer. A scan result
 * fills the member field and then posts a message to the handler, which starts the same query that
 * the inquiry button runs. The query builds an AsyncHttpTask whose callback fetches through
 * HttpHelper and parses the JSON reply into the adapter's list. Item taps and the select-all
 * button change the select flag on those same adapter items, and printing reads that flag back.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovel.bluetooth.BlueToothTest;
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

public class PrintMemberActivity extends Activity {

	Context _context = null;
	MemberAdapter _adapter = null;
	/**
	 * Message 0 refreshes the select button text and the list after select_click; message 1 runs
	 * the query after a scan result.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (selectAll == false) {
					btn_select.setText("Select All");
				} else {
					btn_select.setText("Cancle Select");
				}
				_adapter.notifyDataSetChanged();
				break;
			case 1:
				executeTask();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_menberno);

		_context = this;

		// The progress dialog is built once with its window at 70% opacity and is reused by every
		// query.
		dialog = new ProgressDialog(_context);
		Window wd = dialog.getWindow();
		WindowManager.LayoutParams lp = wd.getAttributes();
		lp.alpha = 0.7f;
		wd.setAttributes(lp);

		btn_select = (Button) findViewById(R.id.btn_select);
		_txt_menber = (TextView) findViewById(R.id.edit_member);
		_txt_mmt = (TextView) findViewById(R.id.edit_mmt);

		Button btn_back = (Button) findViewById(R.id.btn_back);
		if (btn_back != null) {
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// Logout clears the saved password under "psw" in the "keep" preferences, marks the app as
		// logged out, opens LoginActivity and closes this screen.
		Button btn_outsign = (Button) findViewById(R.id.btn_outsign);
		if (btn_outsign != null) {
			btn_outsign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							_context);
					builder.setTitle("你確定要註銷帳號吗？");
					builder.setPositiveButton("確定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SharedPreferences sharedPreferences = getSharedPreferences(
											"keep", Context.MODE_PRIVATE);
									try {
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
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
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					builder.create().show();
				}
			});
		}

		// The adapter starts with an empty list; rows appear only after a query result calls
		// setData.
		ListView listView1 = (ListView) findViewById(R.id.listView1);
		List<MemberNo> items = new ArrayList<MemberNo>();
		_adapter = new MemberAdapter(this, items);
		listView1.setAdapter(_adapter);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MemberNo entity=null;
				try{
					entity=_adapter.getData().get(position);
				}catch(Exception ex){}
				// Tapping a row flips only that row's select flag, which print_click later reads.
				entity.select = !entity.select;
				_adapter.notifyDataSetChanged();
			}
		});
	}

	public void inq_click(View v) {
		executeTask();
	}

	/**
	 * Request code 1 routes the scanner's result to the member field in onActivityResult.
	 */
	public void qrcode_click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	/**
	 * With a Bluetooth device already set, the ticked rows are copied (id and uflNo only) and sent
	 * as QR codes; with no device, BlueToothListActivity opens and nothing is printed.
	 */
	public void print_click(View v) {
		if(BlueToothTest._device!=null){
			List<MemberNo> prints = new ArrayList<MemberNo>();
			List<MemberNo> items=_adapter.getData();
			int size =items.size();
				
			for (int i = 0; i < size; i++) {
				MemberNo item=items.get(i);
				if (item.select) {
					MemberNo obj=new MemberNo();
					obj.id=item.id;
					obj.uflNo=item.uflNo;
					prints.add(obj);
				}
			}
			
			// Printing needs at least one ticked row; otherwise a toast asks the user to select
			// one.
			if(prints.size()<=0){
				Toast.makeText(_context, "請至少選擇1筆", Toast.LENGTH_LONG).show();
				return;
			}
			
			BlueToothTest.sendQRCode(prints);
		}else{
			 Intent intent = new Intent();
		     intent.setClass(this.getApplicationContext(), BlueToothListActivity.class);
		     startActivity(intent);
		}
	}

	/**
	 * Every row is set to the opposite of the current flag, then the flag flips; for example, with
	 * selectAll false, all rows become ticked, selectAll becomes true and the button reads "Cancle
	 * Select".
	 */
	public void select_click(View v) {
		List<MemberNo> items=_adapter.getData();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			items.get(i).select = !selectAll;
		}
		selectAll = !selectAll;
		_handler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the scanner, is handled; a cancelled scan changes nothing.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// If the result has no "result" extra, the member field is cleared to "" before
				// the query runs.
				_code = "";
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						if (bundle.containsKey("result")) {
							_code = bundle.getString("result");
						}
					}
				}
				if (_txt_menber != null)
					_txt_menber.setText(_code);
				// The query is queued through the handler instead of being called here, so it runs
				// after onActivityResult returns.
				_handler.sendEmptyMessage(1);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onDestroy() {
		
		
		super.onDestroy();
	}

	/* ====== 查询 ====== */
	private void executeTask() {
		// Shows the non-cancelable progress dialog, which the callback dismisses when a result
		// arrives.
		dialog.setIcon(null);
		dialog.setMessage("查詢中...");
		dialog.setCancelable(false);
		dialog.show();

		// Cancelling the previous task means at most one query is started from here at a time.
		if (_inq_task != null) {
			_inq_task.cancel(true);
		}
		_inq_task = new AsyncHttpTask(this, _httpCallback);
		// The shared map is overwritten on every call with the current member ("mno") and MMT
		// ("mmt") text, so it holds no values from earlier queries.
		_map.put("mno", _txt_menber.getText().toString());
		_map.put("mmt", _txt_mmt.getText().toString());
		_inq_task.setMap(_map);
		_inq_task.execute(SystemUtil.MENBER_LIST_URL);
	}

	/**
	 * Set in onCreate and used by the handler to relabel the select-all button.
	 */
	Button btn_select = null;
	/**
	 * True after select_click has ticked every row, false after it has cleared them.
	 */
	Boolean selectAll = false;
	String _code = "";
	TextView _txt_menber = null;
	TextView _txt_mmt = null;

	Map<String, String> _map = new HashMap<String, String>();
	/**
	 * onExecute posts the map to the URL through HttpHelper; onExecuteResult turns the reply into
	 * list rows.
	 */
	HttpCallback _httpCallback = new HttpCallback() {
		@Override
		public String onExecute(Context context, String url,
				Map<String, String> map) {
			// The returned string is handed unchanged to onExecuteResult as its result.
			return HttpHelper.invoke(url, map);
		}

		@Override
		public void onExecuteResult(Context context, String result) {
			try {
				// The dialog is dismissed before parsing, so it also closes when the reply cannot
				// be parsed.
				dialog.dismiss();
				JSONObject retJson = new JSONObject(result);
				// Expects a reply like {"rds":[{"mno":"A1","uflNo":"U9"}]}; each element becomes
				// one unticked row with id "A1" and uflNo "U9".
				JSONArray rds = retJson.getJSONArray("rds");
				List<MemberNo> items = new ArrayList<MemberNo>();
				int size = rds.length();
				
				for (int i = 0; i < size; i++) {
					JSONObject obj = rds.getJSONObject(i);
					MemberNo item = new MemberNo();
					item.id = obj.getString("mno");
					// uflNo is optional; rows without it keep MemberNo's default value.
					if (obj.has("uflNo"))
						item.uflNo = obj.getString("uflNo");

					items.add(item);
				}
				// The whole list is replaced, so ticks from an earlier result are lost.
				_adapter.setData(items);
				_adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(context, "查詢異常", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Kept so the next query can cancel it.
	 */
	AsyncHttpTask _inq_task = null;
}
