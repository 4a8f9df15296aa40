/*
 * Shows the cargo on board screen by loading its layout and passing a title, a label and document
 * type COD to the shared upload setup.
 */
package com.mirovel.unifreightenapp;

import android.os.Bundle;

public class OnBoardActivity extends QrUploadActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_bef);
		
		InitUI("CARGO ON BOARD (BB)","MMT No:","COD");	
	}
}
