/*
 * Lists Bluetooth devices from the static BlueToothTest._devices through an ImageItemAdapter that
 * BlueToothTest is also given, and connects to the tapped device's adress0. The screen reuses the
 * main menu layout with the sign-out button hidden.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirovel.bluetooth.BlueToothTest;
import com.mirovel.uni.adapter.ImageItemAdapter;

/**
 * Lists the Bluetooth printers; tapping one makes it the print target.
 */
public class BlueToothListActivity extends Activity {

	ImageItemAdapter _adapter = null;
	BlueToothTest _blueTooth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_outsign).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView1 = (ListView) findViewById(R.id.listView1);
		_adapter = new ImageItemAdapter(this, BlueToothTest._devices);
		listView1.setAdapter(_adapter);
		_blueTooth = new BlueToothTest(this, _adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the adapter's getData() list, the same list the rows
				// were drawn from.
				_blueTooth.connect(_adapter.getData().get(position).adress0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This is paired with the BlueToothTest built in onCreate; each screen makes and destroys
		// its own.
		_blueTooth.destroy();
		super.onDestroy();
	}
}
