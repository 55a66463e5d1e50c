/*
 * Scans QR codes from the camera preview and returns the first decoded text to the caller. The
 * camera opens only once both the preview surface exists and the camera permission is granted,
 * whichever of surfaceCreated, onResume or the grant comes last. onPause and surfaceDestroyed
 * release it. Each preview frame is decoded on a new thread, a volatile flag lets only one decode
 * run at a time, and a success goes back to the UI thread to close the camera and finish with
 * RESULT_OK. decodeImage runs the same shared reader over a bitmap, with a pure-barcode retry.
 */
package com.dorroro.xyx.zxing.library;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.utils.ToastManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览的每一帧交给zxing解码，解出二维码后把文本以 result 返回（RESULT_OK）
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder surfaceHolder;
	private Camera camera;
	/**
	 * Both flags must be true before openCamera does anything.
	 */
	private boolean hasSurface = false;
	private boolean cameraGranted = false;
	// 正在解码一帧时丢弃后面的帧
	private volatile boolean decoding = false;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void initView() {
		setContentView(R.layout.capture_activity);
		SurfaceView svPreview = (SurfaceView) findViewById(R.id.sv_capture_preview);
		surfaceHolder = svPreview.getHolder();
		surfaceHolder.addCallback(this);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText("扫一扫");
	}

	@Override
	protected void initData() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The shared reader is limited to QR codes read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						cameraGranted = true;
						// If the surface does not exist yet, this call returns and surfaceCreated
						// opens the camera later.
						openCamera();
					}

					@Override
					public void onDenied(String permission) {
						showPermissionsHelpDialog();
					}
				});
	}

	@Override
	protected void processClick(View v) {

	}

	private void openCamera() {
		// Also skips a second open while a camera is held.
		if (!hasSurface || !cameraGranted || camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			// Rotates only the on-screen preview by 90 degrees; the frames given to onPreviewFrame
			// keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a partly opened camera before telling the user.
			closeCamera();
			ToastManager.toast(ct, "无法打开相机", 1000);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The preview callback is cleared first so frames stop being delivered before the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || data == null) {
			return;
		}
		// Frames that arrive while a decode runs are dropped, not queued.
		decoding = true;
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole unrotated frame is used as luminance, with no crop and no mirroring.
				final Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false));
				if (result == null) {
					// Only a failure clears the flag. After a success it stays set, so no more
					// frames are decoded before the activity finishes.
					decoding = false;
					return;
				}
				// The result is handled on the UI thread because handling it closes the camera and
				// finishes the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleResult(result.getText());
					}
				});
			}
		}).start();
	}

	/**
	 * 识别一张图片里的二维码（如相册里的图片）
	 */
	public void decodeImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		// This runs on the caller's thread through the synchronized decode, so it waits for any
		// frame decode in progress.
		Result result = decode(source);
		if (result == null) {
			// 找不到定位图案时按整张图就是二维码(截图等)再解一次
			result = decodePure(source);
		}
		if (result != null) {
			handleResult(result.getText());
		} else {
			ToastManager.toast(ct, "未识别到二维码", 1000);
		}
	}

	/**
	 * A separate QRCodeReader with PURE_BARCODE treats the image as the code alone, without
	 * locating finder patterns.
	 */
	private Result decodePure(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Synchronized because the one reader is used by frame threads and by decodeImage. reset
	 * clears its state after every attempt, whether or not it succeeded.
	 */
	private synchronized Result decode(LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void handleResult(String text) {
		closeCamera();
		Intent intent = new Intent();
		// The caller reads the text from the "result" extra.
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finishCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		// The camera is released before the superclass pause, so it is not held while the activity
		// is in the background.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without a surface the camera is closed; surfaceCreated reopens it.
		hasSurface = false;
		closeCamera();
	}
}
