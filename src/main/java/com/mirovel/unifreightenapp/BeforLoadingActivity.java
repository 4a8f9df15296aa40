/*
 * Pre-loading capture screen: the shared QrUploadActivity flow with its own title, label and code
 * COB.
 */
package com.mirovel.unifreightenapp;

import android.os.Bundle;

public class BeforLoadingActivity extends QrUploadActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_bef);
		InitUI("PRE-LOADING","MMT No:","COB");
	}
}
