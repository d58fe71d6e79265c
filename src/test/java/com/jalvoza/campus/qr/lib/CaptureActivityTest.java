/*
 * Feeds built camera preview frames straight into CaptureActivity.onPreviewFrame. A frame holding
 * a QR code must finish the activity with RESULT_OK and the decoded text under "result". A blank
 * frame must leave it open with RESULT_CANCELED. frame builds the bytes, and camera supplies a
 * Camera whose preview size matches them.
 */
package com.jalvoza.campus.qr.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * The preview size in pixels, shared by frame and camera so the byte layout matches the size
	 * the camera reports.
	 */
	private static final int W = 320, H = 240;

	/** An NV21 preview frame: the luminance plane, then neutral chroma. */
	private static byte[] frame(BitMatrix code) {
		// NV21 holds W*H luminance bytes followed by W*H/2 interleaved chroma bytes; 320x240 gives
		// 76800 + 38400 = 115200 bytes.
		byte[] data = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// A set module becomes black (0) and everything else white (255); with code null
				// the whole plane is white.
				data[y * W + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		// The chroma half starts right after the W*H luminance bytes.
		for (int i = W * H; i < data.length; i++) {
			// 128 is the zero point of each chroma sample, so the frame stays grey-scale.
			data[i] = (byte) 128;
		}
		return data;
	}

	private static Camera camera() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(W, H);
		camera.setParameters(parameters);
		return camera;
	}

	@Test
	public void frameWithQrCodeGivesTheResult() throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The code is sized to the full W by H frame, so each module spans many pixels.
		BitMatrix code = new QRCodeWriter().encode("c0de7,2026-1", BarcodeFormat.QR_CODE, W, H);

		activity.onPreviewFrame(frame(code), camera());

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("c0de7,2026-1", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void frameWithoutQrCodeGivesNone() {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

		activity.onPreviewFrame(frame(null), camera());

		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
