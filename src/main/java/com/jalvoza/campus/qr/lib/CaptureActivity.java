/*
 * Runs a camera preview on the layout's SurfaceView and hands every preview frame to a ZXing
 * QRCodeReader until one decodes. The camera opens only when a surface holder exists and the
 * camera can be opened. surfaceCreated and a permission grant both call openCamera, so whichever
 * of them comes second is the call that opens it. The first decoded text ends the activity with
 * that text as its result, and a denied permission ends it with no result set. The camera is
 * released when the surface is destroyed or the activity pauses.
 */
package com.jalvoza.campus.qr.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.LoginUtils;

/**
 * QR scanner: decodes the camera's preview frames and returns the first code's text as the
 * "result" extra with RESULT_OK.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null only between a successful openCamera and closeCamera; openCamera checks it so the
	 * camera is never opened twice.
	 */
	private Camera camera;

	private SurfaceHolder holder;

	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Until the permission is granted, Camera.open throws and openCamera catches the
			// failure; onRequestPermissionsResult then retries the open.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array counts as a denial and closes the scanner.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before closing, so a later permission grant cannot open the camera onto a
		// destroyed surface.
		this.holder = null;
		closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void openCamera() {
		if (camera != null || holder == null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frame bytes given to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed a later step, and leaves camera null so a
			// later call can try again.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame reaches this activity after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after finish() until onPause closes the camera; this check keeps
		// the result from being set twice.
		if (isFinishing()) {
			return;
		}
		// The size is read from the camera on every frame, so decode always gets the frame's
		// actual dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			Intent intent = new Intent();
			intent.putExtra(LoginUtils.SCANQR_ACTION_RESULT, text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The text of a QR code in a YUV preview frame, or null when the frame holds none.
	 */
	private String decode(byte[] data, int width, int height) {
		// Uses the whole frame with no crop and no mirroring; the luminance source reads the
		// leading width*height luminance bytes of the YUV data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// The frame has no code, or the code fails its checks; returning null lets the next
			// frame be tried.
			return null;
		} finally {
			// The same reader decodes every frame, so its state is cleared after each attempt.
			reader.reset();
		}
	}
}
