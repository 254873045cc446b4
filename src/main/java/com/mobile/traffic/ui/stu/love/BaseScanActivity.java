/*
 * Runs a camera barcode scan screen. onCreate sets the layout and initialises the camera manager,
 * and onResume opens the camera at once or waits until the preview surface exists. initCamera then
 * creates a CaptureActivityHandler, which getHandler exposes. onPause drops that handler and stops
 * the preview, so each resume builds a new one. handleDecode is the entry point for a decoded
 * result: it beeps (only in normal ringer mode), vibrates, stores the text for getResultString and
 * sets it as the activity result. Subclasses reuse the beep, vibration and camera helpers and may
 * override handleDecode.
 */
package com.mobile.traffic.ui.stu.love;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.zxing.camera.CameraManager;
import com.mobile.traffic.zxing.decoding.CaptureActivityHandler;
import com.mobile.traffic.zxing.decoding.InactivityTimer;
import com.mobile.traffic.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera for barcode scanning and draws a viewfinder
 * to help the user place the barcode correctly. When a code is decoded it
 * beeps, vibrates and stores the result.
 */
public class BaseScanActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Protected so subclasses can reach the frame view that drawViewfinder refreshes.
	 */
	protected ViewfinderView viewfinderView;

	/**
	 * Created in initCamera only after the camera opens; it is null before that and after
	 * stopScanning, and getHandler returns it as is.
	 */
	private CaptureActivityHandler captureHandler;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Tracks whether the preview surface currently exists, so onResume knows whether to open the
	 * camera now or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;

	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	/**
	 * Holds the last decoded text, or "fail" when a decode produced empty text; null until the
	 * first decode.
	 */
	private String resultString;

	/**
	 * Private, so a subclass's own initViews does not replace it; this one always runs from this
	 * class's onCreate.
	 */
	private void initViews() {
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan);

		initViews();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopScanning();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			// Deprecated push-buffer type, hence the suppression on onResume; it is kept for older
			// platform versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Nothing here sets these to other values, so initCamera always passes null formats and
		// character set to the handler.
		decodeFormats = null;
		characterSet = null;

		// Silent and vibrate ringer modes both turn the beep off for this resume; the player is
		// then not built either.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only when the beep is on and none exists yet, so repeated resumes
		// reuse one player.
		initBeepSound();
		vibrate = true;
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// 重置不活动计时器
		inactivityTimer.onActivity();
		//扫描结果提示
		playBeepAndVibrate();
		String resultString = result.getText();
		// Empty text shows a red toast and records "fail" without setting an activity result.
		if (resultString.equals("")) {
			ToastUtils.showColoredToast(BaseScanActivity.this,
					"Scan failed!", Toast.LENGTH_SHORT,Color.RED);
			this.resultString = "fail" ;
		} else {
			// The text goes under "result" and the barcode image under "bitmap"; the activity sets
			// RESULT_OK but keeps running until something finishes it.
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			this.resultString = resultString;
			bundle.putParcelable("bitmap", barcode);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		}
	}

	/**
	 * 停止扫描释放相机
	 */
	protected void stopScanning(){
		// Dropping the handler makes getHandler return null and lets the next initCamera build a
		// fresh one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		// The preview is stopped even when no handler existed, for example after a failed camera
		// open.
		CameraManager.get().stopPreview();
	}

	/**
	 * 画定位框
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public Handler getHandler() {
		return captureHandler;
	}

	public String getResultString() {
		return resultString;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated from opening the camera again while the surface
		// is already known.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the flag cleared, the next onResume registers the callback and waits for a new
		// surface.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 初始化"哔"的提示音
	 */
	protected void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// 设置音频及音量控制
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Volume keys now adjust the music stream, the same stream the beep plays on.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the player holds the data source.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, so playBeepAndVibrate skips the sound
				// but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	protected void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 播放完毕后回到开头
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each play lets the same prepared player beep again on the next
			// decode.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Left and right channel volume on a 0 to 1 scale, so the beep plays at one tenth of full
	 * volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	/**
	 * 初始化Camera
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	protected void initCamera(SurfaceHolder surfaceHolder) {
		// Both failure kinds return quietly with no handler, so the preview is not set up for
		// decoding and no result can arrive.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept, so a second call while scanning does not create another.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}
}
