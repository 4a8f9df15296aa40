/*
 * Runs a camera preview on a SurfaceView and decodes each preview frame with ZXing until a QR code
 * is read. The camera belongs to the resumed state: it is opened in onResume and released in
 * onPause, while the surface arrives separately through the holder callbacks. The preview starts
 * from whichever of onResume and surfaceCreated comes second, since it needs both an open camera
 * and a surface. onPreviewFrame sends the first decoded frame back through setResult and then
 * finishes.
 */
package com.mirovel.uni.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirovel.unifreightenapp.R;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview and returns RESULT_OK with "result" (the text) and
 * "bitmap" (a picture of the code).
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera = null;
	private Camera.Size size = null;
	private SurfaceHolder holder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// The size is read once per open, and every frame is decoded with this width and height.
		size = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Clearing the callback before stopping keeps frames from reaching onPreviewFrame
			// while the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/**
	 * Decodes the frame's grey plane; the first code found ends the scan.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames can still arrive after finish() and before onPause; they must not decode or set
		// the result again.
		if (isFinishing()) {
			return;
		}
		// Only the first width times height bytes are read, which is the luminance plane that the
		// default preview format puts first.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		}
		// The thumbnail is half the frame's width and height.
		Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		intent.putExtra("bitmap", bitmap);
		setResult(RESULT_OK, intent);
		finish();
	}
}
