package com.mobile.traffic.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.traffic.ui.stu.love.BaseScanActivity;
import com.mobile.traffic.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of a BaseScanActivity: starts the camera preview, has preview frames decoded one
 * at a time on a decode thread, and hands the first code found to
 * {@link BaseScanActivity#handleDecode(Result, Bitmap)} (with a greyscale thumbnail of the frame).
 * After a result it waits; frames that hold no code are followed by the next frame.
 * Lives on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = "CaptureActivityHandler";

	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	static final int QUIT = 4;

	private final BaseScanActivity activity;

	private final HandlerThread decodeThread;

	private final Handler decodeHandler;

	private boolean running = true;

	/**
	 * @param decodeFormats the formats to look for; null looks for every format zxing reads
	 * @param characterSet  the text encoding of 2D codes; null lets zxing guess
	 */
	public CaptureActivityHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("DecodeThread");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), reader, this);

		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
		case DECODE_SUCCEEDED:
			Bitmap barcode = (Bitmap) message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread, and drops any result not yet handed over.
	 */
	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * Decodes the frames on the decode thread.
	 */
	private static final class DecodeHandler extends Handler {

		static final String BARCODE_BITMAP = "barcode_bitmap";

		private final MultiFormatReader reader;

		private final Handler resultHandler;

		DecodeHandler(Looper looper, MultiFormatReader reader, Handler resultHandler) {
			super(looper);
			this.reader = reader;
			this.resultHandler = resultHandler;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case DECODE:
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case QUIT:
				Looper.myLooper().quit();
				break;
			}
		}

		/**
		 * Reads the frame as it comes and, failing that, turned a quarter (the screen is upright,
		 * the sensor landscape, so a code held level lies across the frame).
		 */
		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = decode(source);
			if (result == null) {
				source = new PlanarYUVLuminanceSource(rotate(data, width, height), height, width, 0, 0,
						height, width, false);
				result = decode(source);
			}
			if (result == null) {
				resultHandler.sendEmptyMessage(DECODE_FAILED);
				return;
			}
			Log.d(TAG, "Found barcode: " + result.getText());
			Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
			int[] pixels = source.renderThumbnail();
			Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			message.getData().putParcelable(BARCODE_BITMAP, bitmap);
			message.sendToTarget();
		}

		private Result decode(PlanarYUVLuminanceSource source) {
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				return null;
			} finally {
				reader.reset();
			}
		}

		/**
		 * The luminance (Y) plane turned 90 degrees clockwise: width x height becomes height x width.
		 */
		private static byte[] rotate(byte[] data, int width, int height) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			return rotated;
		}
	}
}
