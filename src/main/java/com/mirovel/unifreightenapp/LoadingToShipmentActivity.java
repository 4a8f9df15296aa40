/*
 * The loading-completed stage: the same QrUploadActivity layout and flow, uploading under document
 * type COC.
 */
package com.mirovel.unifreightenapp;

import android.os.Bundle;

public class LoadingToShipmentActivity extends QrUploadActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_bef);
		InitUI("LOADING COMPLETED","MMT No:","COC");
	}
}
