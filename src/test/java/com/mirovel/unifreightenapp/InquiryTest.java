/*
 * Drives the inquiry screens against the PortalStub server, reached through Portal's proxy
 * settings. Shipment and volume lookups fill text fields and a member list, and tapping a member
 * opens ViewImageActivity. Uploaded document images come back grouped by doc type, cached on
 * external storage and shown full size in PhotoShowActivity. Every test calls Portal.start first
 * so the app's HTTP goes to that server. The error test points the proxy at other ports and
 * restores it in finally.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.uni.adapter.ImageModel;
import com.mirovel.uni.adapter.ImageViewAdapter;
import com.mirovel.uni.adapter.MemberAdapter;
import com.mirovel.uni.adapter.MemberNo;
import com.mirovel.uni.adapter.UriUrl;
import com.mirovel.uni.core.FileAccessI;
import com.mirovel.uni.core.PhotoShowActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// Native graphics: the legacy shadows cannot decode the images that ImageView.setImageURI loads.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InquiryTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Flattens the member list adapter into "id/jobNo" strings, so a whole list compares in one
	 * assertion.
	 */
	private static List<String> members(Activity a) {
		List<String> ids = new ArrayList<String>();
		for (MemberNo m : ((MemberAdapter) ((ListView) a.findViewById(R.id.listView1)).getAdapter()).getData()) {
			ids.add(m.id + "/" + m.jobNo);
		}
		return ids;
	}

	/**
	 * Builds a shipment inquiry, types the member number and queries. The booking number field
	 * turning non-empty shows that the reply has been applied.
	 */
	private static ShipmentInquiryActivity shipment(String mno) throws Exception {
		ShipmentInquiryActivity inq = Robolectric.buildActivity(ShipmentInquiryActivity.class).setup().get();
		((TextView) inq.findViewById(R.id.txt_hbl)).setText(mno);
		inq.inq_click(null);
		Portal.waitFor(() -> text(inq, R.id.txt_bookingno).length() > 0);
		return inq;
	}

	@Test
	public void shipmentInquiryShowsJobAndOpensMemberImages() throws Exception {
		Portal.start();
		ShipmentInquiryActivity inq = shipment("M101");
		int[] ids = { R.id.txt_status, R.id.txt_bookingno, R.id.txt_vsl, R.id.txt_sono, R.id.txt_volume, R.id.txt_eta, R.id.txt_etd };
		String[] values = { "LOADING", "BK-7781", "OCEAN STAR", "SO-5521", "35.5", "2026-12-28", "2026-12-20" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], text(inq, ids[i]));
		}
		// The query for M101 lists both members of its job, M100 then M101.
		assertEquals(List.of("M100/J1001", "M101/J1001"), members(inq));

		ListView list = inq.findViewById(R.id.listView1);
		// Position 1 is M101, so the started intent must carry that member number and the job
		// number the two members share.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(inq).getNextStartedActivity();
		assertEquals(ViewImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("J1001", next.getStringExtra("job_no"));
		assertEquals("M101", next.getStringExtra("mno"));
	}

	@Test
	public void documentImagesAreGroupedCachedAndShown() throws Exception {
		Portal.start();
		// Unique doc types: the stand-in keeps uploads of other tests in this JVM.
		String run = Long.toString(System.nanoTime(), 36);
		// Two uploads share the first type and one uses the second, so grouping should give a
		// group of 2 and a group of 1.
		String[] types = { "COB" + run, "COB" + run, "COH" + run };
		List<byte[]> uploaded = new ArrayList<byte[]>();
		for (int i = 0; i < types.length; i++) {
			// Noise pictures of a few KB, told apart by their widths 20, 30 and 40.
			int w = 20 + 10 * i;
			int[] pixels = new int[w * 30];
			for (int p = 0; p < pixels.length; p++) {
				// Random pixels keep the PNG files a few KB in size; OR with the top byte makes
				// every pixel fully opaque.
				pixels[p] = (int) (Math.random() * 0xffffff) | 0xff000000;
			}
			Bitmap bmp = Bitmap.createBitmap(pixels, w, 30, Bitmap.Config.ARGB_8888);
			File f = File.createTempFile("doc", ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			uploaded.add(Files.readAllBytes(f.toPath()));
			Map<String, String> params = new HashMap<String, String>();
			params.put("docType", types[i]);
			params.put("menberno", "M101");
			// With the PortalStub server behind the proxy, cutFileUpload returns an empty string,
			// and the assertion requires that for every upload.
			assertEquals("", FileAccessI.cutFileUpload(params, f.getPath(), i));
		}

		Intent intent = new Intent().putExtra("job_no", "J1001").putExtra("mno", "M101");
		ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		ListView list = view.findViewById(R.id.listView1);
		ImageViewAdapter adapter = (ImageViewAdapter) list.getAdapter();
		Portal.waitFor(() -> adapter.getCount() > 0);
		Map<String, ImageModel> groups = new HashMap<String, ImageModel>();
		// Groups are keyed by Title, which holds the doc type.
		for (ImageModel m : adapter.getData()) {
			groups.put(m.Title, m);
		}
		ImageModel cob = groups.get(types[0]);
		assertEquals(2, cob.List.size());
		assertEquals(1, groups.get(types[2]).List.size());
		// Each shown image must be a file directly in the cache folder of external storage, with
		// bytes equal to its upload.
		File cache = new File(Environment.getExternalStorageDirectory(), "cache");
		List<byte[]> shown = new ArrayList<byte[]>();
		for (ImageModel m : List.of(cob, groups.get(types[2]))) {
			for (UriUrl u : m.List) {
				File f = new File(u.uri.getPath());
				assertEquals(cache, f.getParentFile());
				shown.add(Files.readAllBytes(f.toPath()));
			}
		}
		// Comparing by index relies on order: the first group holds uploads 0 and 1 in upload
		// order, then the second group holds upload 2.
		for (int i = 0; i < uploaded.size(); i++) {
			assertArrayEquals(uploaded.get(i), shown.get(i));
		}

		// Builds the row for the two-image group and taps its second thumbnail.
		View row = adapter.getView(adapter.getData().indexOf(cob), null, list);
		AdapterView<?> grid = row.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent next = shadowOf(view).getNextStartedActivity();
		assertEquals(PhotoShowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("ID", -1));
		// The grid hands the group's list to PhotoShowActivity through the static cachBmp field
		// rather than the intent, so identity is checked.
		assertSame(cob.List, PhotoShowActivity.cachBmp);
		PhotoShowActivity photo = Robolectric.buildActivity(PhotoShowActivity.class, next).setup().get();
		ImageView image = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		// Width 30 identifies the second upload, since i = 1 gives 20 + 10 * 1.
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void volumeInquiryListsMember() throws Exception {
		Portal.start();
		VolumeInquiryActivity inq = Robolectric.buildActivity(VolumeInquiryActivity.class).setup().get();
		((TextView) inq.findViewById(R.id.edit_member)).setText("M200");
		inq.inq_click(null);
		Portal.waitFor(() -> !members(inq).isEmpty());
		assertEquals(List.of("M200/J1002"), members(inq));
	}

	@Test
	public void badOrNoAnswerShowsErrorAndKeepsList() throws Exception {
		Portal.start();
		ShipmentInquiryActivity inq = shipment("M101");
		// This server answers 200 with an empty rds array: a well-formed reply with no rows.
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"rds\":[]}".getBytes("utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Opening and closing a socket on port 0 yields a port where nothing listens, for the
		// no-answer case.
		int free;
		try (ServerSocket s = new ServerSocket(0)) {
			free = s.getLocalPort();
		}
		try {
			int[] ports = { server.getAddress().getPort(), free };
			for (int port : ports) {
				// Counting toasts before the click lets the wait see a new toast even when its
				// text matches the last one.
				int toasts = ShadowToast.shownToastCount();
				Portal.proxy(port);
				inq.inq_click(null);
				Portal.waitFor(() -> ShadowToast.shownToastCount() > toasts);
				assertEquals("查詢異常", ShadowToast.getTextOfLatestToast());
				// Both failures must leave the list from the earlier successful query unchanged.
				assertEquals(List.of("M100/J1001", "M101/J1001"), members(inq));
			}
		} finally {
			server.stop(0);
			// Pointing the proxy back at the PortalStub server keeps later tests in this JVM away
			// from the stopped server and the closed port.
			Portal.start();
		}
	}
}
