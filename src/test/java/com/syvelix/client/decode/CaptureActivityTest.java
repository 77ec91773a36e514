/*
 * Drives CaptureActivity with Robolectric's shadow camera. The test grants the camera permission,
 * starts the activity with a scan_id extra and calls surfaceCreated on the preview's callbacks. It
 * reads the private mCamera by reflection and feeds NV21 frames through invokePreviewCallback. A
 * blank frame leaves the scanner running; a frame holding a QR code finishes it with RESULT_OK,
 * releases the camera and returns the scan_id and decoded text.
 */
package com.syvelix.client.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The QR scanner, fed camera preview frames as the camera would give them (NV21). */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A preview frame: the code's modules black on white in the luminance plane. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full-size luminance plane followed by interleaved chroma at a quarter size, so
		// width*height*3/2 bytes; 640x480 gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xff);
		if (text != null) {
			// The code is drawn 40 pixels smaller than the shorter side and offset by 20, leaving
			// a 20-pixel white margin on each side.
			int side = Math.min(size.width, size.height) - 40;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// The luminance plane is row-major, so pixel (x, y) sits at y*width + x,
						// shifted by the 20-pixel margin.
						nv21[(y + 20) * size.width + x + 20] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void aCodeInTheCameraPictureIsReturnedForTheFieldThatAskedForIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity scanner = Robolectric
				.buildActivity(CaptureActivity.class, new Intent().putExtra("scan_id", 10002)).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
		// Robolectric creates no real surface, so the activity's callbacks are called by hand to
		// make it open the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// mCamera is private, so the opened camera is read by reflection.
		Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera opened = (Camera) field.get(scanner);
		ShadowCamera camera = shadowOf(opened);
		assertTrue(camera.isPreviewing());

		// a picture without a code: scanning goes on
		camera.invokePreviewCallback(frame(opened, null));
		assertFalse(scanner.isFinishing());

		camera.invokePreviewCallback(frame(opened, "SYX0000000001"));
		assertTrue(scanner.isFinishing());
		assertTrue(camera.isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals(10002, result.getIntExtra("scan_id", 0));
		assertEquals("SYX0000000001", result.getStringExtra("decode_content"));
	}
}
