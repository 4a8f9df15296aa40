/*
 * Lifting-stage capture screen: the shared QrUploadActivity flow with its own title, label and
 * code COH.
 */
package com.mirovel.unifreightenapp;

import android.os.Bundle;

public class HoistingActivity extends QrUploadActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_bef);
		InitUI("LIFTING STAGE (BB)","MMT No:","COH");
	}
}
