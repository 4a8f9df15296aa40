/*
 * Runs the sign-in path. IndexActivity reads saved credentials from the "keep" preferences and
 * opens MainActivity or LoginActivity depending on the portal's answer. LoginActivity saves the
 * form after a successful log-in, and sign-out from MainActivity clears only the password.
 * SystemUtil.Logined is static, so tests that depend on it set it first. The next helper polls for
 * a started activity because the log-in calls run in the background.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mirovel.uni.core.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	/**
	 * Reads the same preferences file the app uses for remembered credentials, through the
	 * application context.
	 */
	private static SharedPreferences keep() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("keep", Context.MODE_PRIVATE);
	}

	private static void save(String uid, String psw, String cmp) {
		// clear drops keys left by an earlier test, and commit writes synchronously, so the
		// activity built next sees exactly these values.
		keep().edit().clear().putString("uid", uid).putString("psw", psw).putString("cmp", cmp).commit();
	}

	private static Intent next(Activity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it found, since captured locals must
		// be effectively final.
		final Intent[] next = new Intent[1];
		Portal.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String started(Activity activity) throws Exception {
		return next(activity).getComponent().getClassName();
	}

	@Test
	public void indexWithAcceptedLoginOpensMain() throws Exception {
		Portal.start();
		save("demo", "demo123", "MIR");
		SystemUtil.Logined = false;
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(index));
		assertTrue(SystemUtil.Logined);
		assertTrue(index.isFinishing());
	}

	@Test
	public void indexWithRefusedLoginOpensLogin() throws Exception {
		Portal.start();
		save("demo", "wrong", "MIR");
		SystemUtil.Logined = false;
		// Timing starts before the activity is built, so it covers the whole path from the refusal
		// to the log-in screen.
		long begin = System.currentTimeMillis();
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started(index));
		// the refusal itself, not the 6 s timeout, opens the log-in screen
		assertTrue(System.currentTimeMillis() - begin < 5000);
		assertFalse(SystemUtil.Logined);
	}

	@Test
	public void loginFormSavesAndOpensMain() throws Exception {
		Portal.start();
		save("demo", "", "MIR");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("demo", ((EditText) login.findViewById(R.id.edit_user)).getText().toString());
		assertEquals("MIR", ((EditText) login.findViewById(R.id.edit_cmp)).getText().toString());
		// Clearing after the form has loaded proves the values asserted below were written by the
		// successful log-in, not left from save.
		keep().edit().clear().commit();
		((EditText) login.findViewById(R.id.edit_pass)).setText("demo123");
		login.login_click(null);
		assertEquals(MainActivity.class.getName(), started(login));
		assertTrue(login.isFinishing());
		assertEquals("demo", keep().getString("uid", null));
		assertEquals("demo123", keep().getString("psw", null));
		assertEquals("MIR", keep().getString("cmp", null));
	}

	@Test
	public void loginWithWrongPasswordStaysWithToast() throws Exception {
		Portal.start();
		save("demo", "", "MIR");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_pass)).setText("bad");
		login.login_click(null);
		// The wait is on the toast text because a refused log-in starts no activity.
		Portal.waitFor(() -> "登錄失敗".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// The refused password is not stored; the empty one written by save remains.
		assertEquals("", keep().getString("psw", null));
	}

	@Test
	public void signOutClearsPasswordAndOpensLogin() throws Exception {
		save("demo", "demo123", "MIR");
		SystemUtil.Logined = true;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_outsign).performClick();
		// Confirms the sign-out dialog; idle then runs the work that the confirmation posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
		assertFalse(SystemUtil.Logined);
		assertEquals("", keep().getString("psw", null));
		assertEquals("demo", keep().getString("uid", null));
		assertEquals("MIR", keep().getString("cmp", null));
	}

	@Test
	public void menuOpensEachScreen() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView1);
		// Screens are listed in menu row order; the count check first ties each row position to
		// exactly one class.
		Class<?>[] screens = { CaptuerListActivity.class, ShipmentInquiryActivity.class,
				VolumeInquiryActivity.class, PrintMemberActivity.class, TrunkLoadingActivity.class };
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(screens[i].getName(), started(main));
		}
	}
}
