package com.mobile.traffic.ui.take.picture;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * The camera view of the tiny-video screen. It shows the camera preview once its surface exists;
 * {@link #record(ProgressListener)} records video and sound from the back camera into a new .mp4
 * file under the app's Movies folder ({@link #getRecordFile()}), counts whole seconds
 * ({@link #getTimeCount()}) and calls the listener on the main thread after each second.
 * {@link #stop()} ends the recording and frees the camera; it may be called any number of times.
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

	public interface ProgressListener {
		void onProgress();
	}

	private static final String TAG = "MovieRecorderView";

	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File recordFile;
	private int timeCount;
	private ProgressListener progressListener;
	private boolean surfaceReady = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			timeCount++;
			if (progressListener != null) {
				progressListener.onProgress();
			}
			// The listener may have stopped the recording.
			if (mediaRecorder != null) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * Starts a new recording; the seconds count from 0 again. A failure (no camera, recorder
	 * refused) is logged and leaves nothing recording, with getTimeCount() 0.
	 */
	public void record(ProgressListener listener) {
		stop();
		progressListener = listener;
		timeCount = 0;
		try {
			recordFile = createRecordFile();
			openCamera();
			startRecorder();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "record failed", e);
			stop();
			return;
		}
		handler.postDelayed(tick, 1000);
	}

	/**
	 * Ends the recording (the file stays) and frees the recorder and the camera.
	 */
	public void stop() {
		handler.removeCallbacks(tick);
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// Stopping right after the start throws: the file then has no usable video.
				Log.w(TAG, "stop", e);
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		releaseCamera();
	}

	/**
	 * Whole seconds recorded since the last record().
	 */
	public int getTimeCount() {
		return timeCount;
	}

	/**
	 * The file of the last recording, or null before the first one.
	 */
	public File getRecordFile() {
		return recordFile;
	}

	private File createRecordFile() throws IOException {
		File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = getContext().getCacheDir();
		}
		dir.mkdirs();
		return File.createTempFile("video_", ".mp4", dir);
	}

	private void openCamera() throws IOException {
		if (camera != null) {
			return;
		}
		camera = Camera.open();
		if (camera == null) {
			throw new IOException("no back camera");
		}
		camera.setDisplayOrientation(90);
		if (surfaceReady) {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		}
	}

	private void startRecorder() throws IOException {
		camera.unlock();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		if (surfaceReady) {
			mediaRecorder.setPreviewDisplay(getHolder().getSurface());
		}
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
		mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
		mediaRecorder.prepare();
		mediaRecorder.start();
	}

	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
			} catch (RuntimeException e) {
				Log.w(TAG, "release camera", e);
			}
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		try {
			openCamera();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "preview failed", e);
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stop();
	}
}
