/*
 * Drives the capture stages end to end under Robolectric. It opens a stage screen, plays the
 * camera app through the add cell and the popup, uploads, and then fetches the documents listed at
 * SystemUtil.GET_DOC_URL to compare them byte for byte. The tests that reach the network call
 * Portal.start() first and pass Portal.waitFor the condition each one waits on.
 * mediaStoreScansFiles must be registered before a photo is taken, and takePhoto replays the
 * lifecycle steps that the camera app causes.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirovel.uni.core.BitmapPath;
import com.mirovel.uni.core.Bimp;
import com.mirovel.uni.core.FileAccessI;
import com.mirovel.uni.core.GridAdapter;
import com.mirovel.uni.core.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A capture stage: photos taken through the camera app are uploaded under the member number and
 * the stage's document type.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureUploadTest {

	@Test
	public void loadingStageUploadsPhotosOfMember() throws Exception {
		Portal.start();
		CaptuerListActivity list = Robolectric.buildActivity(CaptuerListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView1);
		// Row 1 of the capture list opens the loading stage, whose photos are filed under COL.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, next).setup();
		LoadingActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.txt_hbl)).setText("M100");
		((EditText) activity.findViewById(R.id.txt_truck)).setText("TRK-88");
		mediaStoreScansFiles();
		Random random = new Random();
		// Random bytes are not a valid image, so no bitmap decodes, yet each path still adds a
		// cell. Matching the bytes exactly later shows that the upload sends the files unchanged.
		byte[] big = new byte[300000], small = new byte[5000];
		random.nextBytes(big);
		random.nextBytes(small);
		takePhoto(controller, big);
		takePhoto(controller, small);
		GridView grid = activity.findViewById(R.id.gridView1);
		// The count is two photos plus the add cell, and the add cell has no item.
		assertEquals(3, grid.getAdapter().getCount());
		assertNull(grid.getAdapter().getItem(2));

		activity.upload_click(null);
		Portal.waitFor(activity::isFinishing);
		assertEquals("上传完成", ShadowToast.getTextOfLatestToast());

		List<byte[]> stored = storedDocs("M100", "COL");
		assertTrue(stored.stream().anyMatch(b -> Arrays.equals(b, big)));
		assertTrue(stored.stream().anyMatch(b -> Arrays.equals(b, small)));
	}

	@Test
	public void uploadIsRefusedWithoutMemberPhotoOrWithLongTruckNo() throws Exception {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		EditText member = activity.findViewById(R.id.txt_hbl);
		// The checks run in order: member number first, then at least one photo, then the length
		// of the truck number.
		activity.upload_click(null);
		assertEquals("请先填写或扫描关键值", ShadowToast.getTextOfLatestToast());

		member.setText("M101");
		activity.upload_click(null);
		assertEquals("请至少提交一张图片", ShadowToast.getTextOfLatestToast());

		// Adding to Bimp.drr directly skips the camera. update posts its work, so the looper is
		// idled before the grid is read. The path need not exist: it is kept even though no bitmap
		// decodes.
		Bimp.drr.add("photo.jpg");
		GridView grid = activity.findViewById(R.id.gridView1);
		((GridAdapter) grid.getAdapter()).update();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("photo.jpg", ((BitmapPath) grid.getAdapter().getItem(0)).path);
		((EditText) activity.findViewById(R.id.txt_truck)).setText("ABC1234567X");
		activity.upload_click(null);
		assertEquals("Truck No 長度不得超過10", ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		// A refused upload opens no dialog and leaves the screen open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void jobUploadStoresFileUnderJob() throws Exception {
		Portal.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		byte[] picture = new byte[3000];
		new Random().nextBytes(picture);
		File file = File.createTempFile("job", ".jpg");
		Files.write(file.toPath(), picture);
		// Each listed path is uploaded for job J1001; success shows the completion toast and
		// finishes the activity.
		FileAccessI.cutFileUpload(List.of(file.getPath()), activity, "J1001", "1");
		Portal.waitFor(activity::isFinishing);
		assertEquals("上传完成", ShadowToast.getTextOfLatestToast());

		assertTrue(storedDocs("", "").stream().anyMatch(b -> Arrays.equals(b, picture)));

		// a failed first file is reported even when a later one uploads
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		FileAccessI.cutFileUpload(List.of(file.getParent() + "/gone/a.jpg", file.getPath()), again, "J1001", "1");
		// Toasts accumulate within a test, so the second toast is the one from this call.
		Portal.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("上传异常", ShadowToast.getTextOfLatestToast());
		// One failed file is enough to keep the activity open.
		assertFalse(again.isFinishing());
	}

	/** Taps the add cell, then the popup's camera button, and plays the camera app. */
	private void takePhoto(ActivityController<LoadingActivity> controller, byte[] picture) throws Exception {
		Activity activity = controller.get();
		GridView grid = activity.findViewById(R.id.gridView1);
		// The add cell is always last, so with no photos it is position 0.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();

		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// This must equal the code that the popup passes to startActivityForResult.
		assertEquals(273, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The bytes are written to the file that the capture intent named as its output.
		Files.write(new File(output.getPath()).toPath(), picture);
		// Pausing and stopping first mirrors the camera app coming to the front, so the result is
		// delivered before restart and resume, as on a device.
		controller.pause().stop();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		controller.restart().resume();
		// Idling runs the update that GridAdapter posted, which adds the new cell: the count grows
		// by one, from add + 1 to add + 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add + 2, grid.getAdapter().getCount());
	}

	/**
	 * The device's media provider: for an app targeting SDK 22, Android has it scan the camera's
	 * output file when the intent is sent (Robolectric has none); here it keeps the file Uri.
	 */
	private static void mediaStoreScansFiles() {
		ContentProvider media = new ContentProvider() {
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				// call returns the scanned file's Uri in EXTRA_STREAM for the path passed in arg;
				// the other operations are left empty.
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Attaching gives the provider a context and its authority before it is registered.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** Downloads the documents of type title that the stand-in lists for job J1001 and member mno. */
	private static List<byte[]> storedDocs(String mno, String title) throws Exception {
		Map<String, String> query = new HashMap<>();
		query.put("job_no", "J1001");
		query.put("mno", mno);
		// The reply is a JSON array of groups, each with a title and drs entries that carry a url;
		// only groups whose title matches are downloaded.
		JSONArray groups = new JSONArray(HttpHelper.invoke(SystemUtil.GET_DOC_URL, query));
		List<byte[]> stored = new ArrayList<>();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (title.equals(group.getString("title"))) {
				JSONArray drs = group.getJSONArray("drs");
				for (int j = 0; j < drs.length(); j++) {
					stored.add(download(drs.getJSONObject(j).getString("url")));
				}
			}
		}
		return stored;
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
