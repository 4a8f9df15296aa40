/*
 * Tests small app helpers under Robolectric on one activity: an upper-casing text watcher, a focus
 * listener that rejects bad dates, a file store, date parsing, recursive font styling and the
 * background re-login task. Only the re-login test needs the PortalStub server, started through
 * Portal. That test also fills SystemUtil.UserInfo, which is static and shared, before running the
 * task.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovel.uni.core.SystemUtil;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * JUnit makes a new HelpersTest for each test method, so each test builds its own activity and
	 * its views never share a parent with another test's views.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void caseTextWatcherUpperCasesAndKeepsCursor() {
		EditText edit = new EditText(activity);
		edit.addTextChangedListener(new CaseTextWatcher(edit));
		edit.setText("ab");
		assertEquals("AB", edit.getText().toString());
		edit.setSelection(1);
		// Inserting "x" at offset 1 must come back upper-cased with the cursor right after it, at
		// 2, so the watcher's rewrite keeps the selection.
		edit.getText().insert(1, "x");
		assertEquals("AXB", edit.getText().toString());
		assertEquals(2, edit.getSelectionStart());
		// Clearing to empty checks that the watcher copes with zero-length text before the append.
		edit.getText().clear();
		assertEquals("", edit.getText().toString());
		edit.getText().append("c");
		assertEquals("C", edit.getText().toString());
		assertEquals(1, edit.getSelectionStart());
	}

	@Test
	public void dateTextWatcherClearsBadDatesOnLeaving() {
		LinearLayout layout = new LinearLayout(activity);
		EditText date = new EditText(activity);
		EditText other = new EditText(activity);
		layout.addView(date);
		layout.addView(other);
		activity.setContentView(layout);
		date.setOnFocusChangeListener(new DateTextWatcher(date, activity));
		// Each pair is an input and the text expected after focus leaves. Only an exact
		// eight-digit year, month and day value survives; a short value, month 13 or the dashed
		// form all end up empty and raise the format toast.
		String[][] cases = { { "20130321", "20130321" }, { "", "" }, { "2013032", "" }, { "20131321", "" }, { "2013-03-21", "" } };
		for (String[] c : cases) {
			// Resetting for each case makes the toast check see only this case's toast, and null
			// when none was shown.
			ShadowToast.reset();
			assertTrue(date.requestFocus());
			date.setText(c[0]);
			assertTrue(other.requestFocus());
			boolean bad = !c[0].equals(c[1]);
			assertEquals(c[0], c[1], date.getText().toString());
			assertEquals(c[0], bad ? "请输入正确的格式，如20130321" : null, ShadowToast.getTextOfLatestToast());
			// Advancing the main looper by 300 ms lets the listener's delayed refocus run before
			// hasFocus is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(c[0], bad, date.hasFocus()); // a bad value takes the focus back
		}
	}

	@Test
	public void fileServiceSavesAndReads() throws Exception {
		FileService files = new FileService(activity);
		files.save("note", "hello 你好\nline 2");
		assertTrue(activity.getFileStreamPath("note.txt").exists());
		assertEquals("hello 你好\nline 2", files.read("note"));
		assertEquals("hello 你好\nline 2", files.read("note.txt"));
		// A missing file reads back as an empty string, with no exception.
		assertEquals("", files.read("missing"));
	}

	@Test
	public void getTimeGivesLocalDate() {
		// The default time zone is process-wide, so it is restored in finally to leave other tests
		// unaffected.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			// 2025-12-27T20:00Z: 12-28 at +0800, 12-27 in New York
			assertEquals("2025-12-27", SystemUtil.GetTime("/Date(1766865600000+0800)/"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void fontSizeAndColorReachNestedTextViews() {
		LinearLayout outer = new LinearLayout(activity);
		LinearLayout inner = new LinearLayout(activity);
		TextView text = new TextView(activity);
		Button button = new Button(activity);
		outer.addView(text);
		outer.addView(inner);
		inner.addView(button);
		// A reference TextView set to 23 gives the expected pixel size, so the check does not
		// depend on screen density.
		TextView reference = new TextView(activity);
		reference.setTextSize(23);
		SystemUtil.setViewFontSize(outer, 23);
		SystemUtil.setViewFontColor(outer, "#FF0000");
		// Button extends TextView, so the recursion must reach it inside the nested layout too.
		for (TextView view : new TextView[] { text, button }) {
			assertEquals(reference.getTextSize(), view.getTextSize(), 0.01);
			assertEquals(Color.RED, view.getCurrentTextColor());
		}
	}

	@Test
	public void reLoginTaskAnswersTheServersReply() throws Exception {
		Portal.start();
		SystemUtil.UserInfo.clear();
		SystemUtil.UserInfo.put("uid", "demo");
		SystemUtil.UserInfo.put("psw", "demo123");
		SystemUtil.UserInfo.put("cmp", "MIR");
		AsyncReLoginTask task = new AsyncReLoginTask(activity);
		task.execute();
		// execute runs the task in the background. waitFor drives the main looper, so
		// onPostExecute, which shows the toast, has run once the status is FINISHED.
		Portal.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("{\"msg\":true}", task.get());
		assertEquals("Re-Connect to the server", ShadowToast.getTextOfLatestToast());
	}
}
