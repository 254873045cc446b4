package com.mobile.traffic.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scanner: opens it onto the preview surface, starts the preview and
 * hands single preview frames to the decoder. One instance for the app ({@link #init}, {@link #get}).
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";

	private static CameraManager cameraManager;

	private final Context context;

	private Camera camera;

	private int previewWidth;

	private int previewHeight;

	private boolean previewing;

	private Handler frameHandler;

	private int frameMessage;

	/**
	 * Hands the next preview frame to frameHandler as message frameMessage: obj = the YUV bytes,
	 * arg1/arg2 = preview width/height.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = frameHandler;
			if (handler != null) {
				frameHandler = null;
				handler.obtainMessage(frameMessage, previewWidth, previewHeight, data).sendToTarget();
			}
		}
	};

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens the camera (if not open yet) and shows its preview on the holder's surface.
	 *
	 * @throws IOException when there is no camera or the surface cannot take the preview
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// The scan screens are upright; the sensor is landscape.
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Stops the preview and frees the camera (the next openDriver opens it again). Does nothing
	 * when the camera is not open.
	 */
	public void stopPreview() {
		frameHandler = null;
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (RuntimeException e) {
				Log.w(TAG, "stopPreview", e);
			}
			camera = null;
			previewing = false;
		}
	}

	/**
	 * Asks for one preview frame, sent to handler as message what (see previewCallback).
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			frameHandler = handler;
			frameMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}
}
