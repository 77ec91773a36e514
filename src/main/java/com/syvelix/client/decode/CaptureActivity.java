/*
 * Opens the default back camera only when both the preview surface exists and camera permission is
 * held. onResume and surfaceCreated each check the other's condition, and openCamera ignores a
 * second call. Every preview frame is decoded in onPreviewFrame. The first frame that holds a code
 * closes the camera, beeps and finishes. onPause and surfaceDestroyed release the camera, so it is
 * reopened on every return to the foreground.
 */
package com.syvelix.client.decode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.CustomToast;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview: each preview frame is decoded with zxing until one
 * holds a code, which is returned as RESULT_OK with the caller's scan_id and the code's text as
 * decode_content.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final QRCodeReader mReader = new QRCodeReader();
	private BeepManager mBeepManager;
	private SurfaceHolder mHolder;
	private boolean hasSurface;
	private Camera mCamera;
	/**
	 * Echoed back unchanged in the result, so the caller can tell which of its scan requests this
	 * answers; it is 0 when the intent has no scan_id.
	 */
	private int mScanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		mScanId = getIntent().getIntExtra("scan_id", 0);
		mBeepManager = new BeepManager(this, true);
		mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ringer mode may have changed while paused, so the beep setting is checked again each
		// time.
		mBeepManager.updatePrefs();
		// From API 23 the permission is granted at runtime. Requesting it shows a dialog, and
		// onResume runs again after the dialog closes.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		} else if (hasSurface) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Once granted, onResume opens the camera.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Both onResume and surfaceCreated can call this for the same resume, so a second call
		// must not open the camera twice.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// Releases a camera that opened but failed later, for example in setPreviewDisplay,
			// before the activity finishes.
			closeCamera();
			CustomToast.makeText(this, R.string.capture_no_camera, 2000, 0).show();
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared first so that no frame reaches onPreviewFrame for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is NV21: its first width x height bytes are the luminance the code is read from.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame: return and wait for the next preview frame.
			return;
		} finally {
			// Runs whether or not decoding succeeded, so the reader keeps nothing from this frame.
			mReader.reset();
		}
		// Closing before finishing stops further frames, so a second result is not sent.
		closeCamera();
		mBeepManager.playBeepSoundAndVibrate();
		Intent intent = new Intent();
		intent.putExtra("scan_id", mScanId);
		intent.putExtra("decode_content", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// isFinishing covers the case where the permission was refused and finish was already
		// called.
		if (!isFinishing() && (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The camera cannot keep previewing into a destroyed surface, so it is released here.
		closeCamera();
	}
}
