/*
 * The home menu: a ClickItemAdapter list whose row labels line up with SCREENS, so tapping row n
 * starts SCREENS[n]. Back closes the menu. Sign-out, after a confirmation, blanks the saved
 * password, clears Logined and returns to LoginActivity.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mirovel.uni.adapter.ClickItemAdapter;
import com.mirovel.uni.core.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu: one row for each screen of the app.
 */
public class MainActivity extends Activity {

	/**
	 * This array must stay in step with the labels added below: CARGO CAPTURE opens
	 * CaptuerListActivity and TRUCK LOADING opens TrunkLoadingActivity. A row added without a
	 * class here throws ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("rawtypes")
	static final Class[] SCREENS = { CaptuerListActivity.class, ShipmentInquiryActivity.class,
			VolumeInquiryActivity.class, PrintMemberActivity.class, TrunkLoadingActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button btn_outsign = (Button) findViewById(R.id.btn_outsign);
		btn_outsign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("你确定要注销账号吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only psw is cleared; uid and cmp stay, so the login form comes back
						// prefilled.
						SharedPreferences.Editor editor = getSharedPreferences("keep", Context.MODE_PRIVATE).edit();
						editor.putString("psw", "");
						editor.commit();
						SystemUtil.Logined = false;
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						// Finishing keeps Back from returning to the menu after signing out.
						finish();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});

		ListView listView1 = (ListView) findViewById(R.id.listView1);
		List<String> items = new ArrayList<String>();
		items.add("CARGO CAPTURE");
		items.add("SHIPMENT INQUIRY");
		items.add("VOLUME INQUIRY");
		items.add("PRINT MEMBER NO");
		items.add("TRUCK LOADING");
		listView1.setAdapter(new ClickItemAdapter(this, items));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row's index in items; for example, 1 (SHIPMENT INQUIRY) starts
				// ShipmentInquiryActivity.
				startActivity(new Intent(getApplicationContext(), SCREENS[position]));
			}
		});
	}
}
