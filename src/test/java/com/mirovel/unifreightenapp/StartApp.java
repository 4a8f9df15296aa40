/*
 * Finds the launcher activity through the package manager's launch intent rather than by naming a
 * class, so it follows whatever the manifest declares. It prints the class name on standard
 * output, and waitFor makes the run fail if no next screen opens within 20 seconds.
 */
package com.mirovel.unifreightenapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app here: the server stand-in behind the JVM's proxy, then the
 * manifest's launcher activity, run until it opens its next screen, whose class name is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Portal.start();
		// getLaunchIntentForPackage resolves the activity marked as the main launcher entry in
		// this package's manifest.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found for the print below.
		Portal.waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		System.out.println(next[0].getComponent().getClassName());
	}
}
