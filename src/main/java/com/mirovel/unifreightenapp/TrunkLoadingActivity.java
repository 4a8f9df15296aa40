/*
 * Shows the activity_truckloading layout and adds no further behavior.
 */
package com.mirovel.unifreightenapp;

import android.app.Activity;
import android.os.Bundle;

public class TrunkLoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truckloading);
    }
}
