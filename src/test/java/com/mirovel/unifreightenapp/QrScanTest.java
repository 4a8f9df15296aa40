/*
 * Checks the QR scanner by feeding frames through the shadow camera's preview callback. Each frame
 * is a YUV 4:2:0 buffer of the camera's preview size, with a ZXing-encoded code drawn into its
 * luminance plane. A decodable frame finishes MipcaActivityCapture with the text and a bitmap, and
 * ShipmentInquiryActivity takes the text as the member number and queries. A blank frame leaves
 * the scanner open with no result.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirovel.uni.qrcode.MipcaActivityCapture;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
	@SuppressWarnings("deprecation")
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// A 4:2:0 frame is w*h luminance bytes plus half as many chroma bytes; for 4 by 2 that is
		// 8 + 4 = 12. The value 128 fills everything with neutral grey.
		byte[] data = new byte[w * h * 3 / 2];
		Arrays.fill(data, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Only the first w*h bytes, the luminance plane, are drawn: 0 for set modules,
					// 255 elsewhere, while chroma stays 128.
					data[y * w + x] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return data;
	}

	@SuppressWarnings("deprecation")
	private static Camera camera(Activity scanner) {
		// The scanner keeps its camera in a private field named camera, which is read by
		// reflection.
		return ReflectionHelpers.getField(scanner, "camera");
	}

	@Test
	public void scannedCodeFillsMemberNumberAndRunsQuery() throws Exception {
		Portal.start();
		ShipmentInquiryActivity inq = Robolectric.buildActivity(ShipmentInquiryActivity.class).setup().get();
		inq.qrcode_click(null);
		Intent started = shadowOf(inq).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), started.getComponent().getClassName());

		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, started).setup().get();
		Camera camera = camera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, "M100"));
		ShadowActivity shadow = shadowOf(scanner);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals("M100", result.getStringExtra("result"));
		assertTrue(result.getParcelableExtra("bitmap") instanceof Bitmap);

		// Delivers the scanner's result to the inquiry as the answer to its
		// startActivityForResult.
		shadowOf(inq).receiveResult(started, Activity.RESULT_OK, result);
		assertEquals("M100", ((TextView) inq.findViewById(R.id.txt_hbl)).getText().toString());
		TextView booking = inq.findViewById(R.id.txt_bookingno);
		// The result fills the member number and starts the query; the booking number arriving
		// shows the reply was applied.
		Portal.waitFor(() -> "BK-7781".equals(booking.getText().toString()));
	}

	@Test
	public void frameWithoutCodeReturnsNothing() throws Exception {
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = camera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scanner.isFinishing());
		assertNull(shadowOf(scanner).getResultIntent());
	}
}
