/*
 * Records a short video while the shoot button is held, then hands the file path back to
 * TakepictureActivity. Pressing the button starts MovieRecorderView. Either the release or the
 * progress listener seeing a count above 6 sets isFinish and posts to handler, which calls
 * finishRecording on the main thread to stop, open TakepictureActivity with "video_url" and
 * finish. isFinish lets only the first of those two triggers through. canNavigate blocks the
 * hand-off once state has been saved, and a release with a zero count discards the file.
 */
package com.mobile.traffic.ui.take.picture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.utils.ToastUtils;

import app.activity.ActivityStack;

public class TinyVideoActivity extends BaseActivity {

	ActivityStack navigator;
	
	private MovieRecorderView recorderView;
	
	private Button shootButton;
	
	private boolean canNavigate = true;
	private boolean isFinish = false;
	
	/**
	 * Runs finishRecording on the main thread. The isFinish check drops a message when
	 * onSaveInstanceState cleared the flag after the message was sent.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
        	if (isFinish) {
        		finishRecording();
        	}
        }
    };
    
    /**
     * canNavigate is false after onSaveInstanceState, so a recording that ends after the state was
     * saved does not start TakepictureActivity. isFinish is always cleared so the next recording
     * can finish.
     */
    private void finishRecording() {
    	if (canNavigate) {  
            AppDataStore.notifyEnabled = false;
            recorderView.stop();
            
            // 启动传递视频地址  
            Intent intent = new Intent(TinyVideoActivity.this, TakepictureActivity.class);
            // TakepictureActivity reads this path in onCreate and shows the video in onResume.
            intent.putExtra("video_url", recorderView.getRecordFile().toString());
            startActivity(intent); 
            finish();
        } 
        isFinish = false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiny_video);
		navigator = ActivityStack.getInstance();
		navigator.pushActivity(TinyVideoActivity.this);
	    recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
	    shootButton = (Button) findViewById(R.id.shoot_button);
	    shootButton.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	shootButton.setBackgroundResource(R.drawable.bg_movie_add_shoot_select);
            		recorderView.record(new MovieRecorderView.ProgressListener() {
                        @Override
                        public void onProgress() {
                            // The progress listener is the timed trigger. The isFinish check stops
                            // later progress calls from posting again.
                            if (!isFinish && recorderView.getTimeCount() > 6) { // 设置录制时间为6S
                                isFinish = true;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                	shootButton.setBackgroundResource(R.drawable.bg_movie_add_shoot);
                	// A release with a positive count finishes the recording unless the timer
                	// already did.
                	int time = recorderView.getTimeCount();
                	if (time > 0) {
                		if (!isFinish) {
    	                    isFinish = true;
    	                    handler.sendEmptyMessage(1);
                		}
                	} else {
                		// A zero count discards the recording: the file is deleted, the recorder
                		// stopped and no hand-off happens.
                		isFinish = false;
                		if (recorderView.getRecordFile() != null) {
                			recorderView.getRecordFile().delete();
                		}
                		recorderView.stop();
                		ToastUtils.showToast(TinyVideoActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT);
                	}
                }
                return true;  
            }  
        });  
	}
	
	/**
	 * Recording stops whenever the screen loses the foreground, as it does in onStop,
	 * onSaveInstanceState and onDestroy.
	 */
	public void onPause() {  
        super.onPause();  
        recorderView.stop();
    }
	
	public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        canNavigate = false;
        isFinish = false;
        recorderView.stop();
    }  
  
    //释放资源  
    public void onDestroy() {  
        super.onDestroy();  
        recorderView.stop();
    }
    
    /**
     * canNavigate is re-enabled, and any file left from an earlier recording is deleted before a new
     * one starts.
     */
    public void onResume() {  
        super.onResume();
        canNavigate = true;
        if (recorderView.getRecordFile() != null) {
			recorderView.getRecordFile().delete();
		}
    }
	
    @Override
    protected void onStop() {
        super.onStop();
        recorderView.stop();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns to TaxiActivity through the shared activity stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigator.finishAllExcept(TaxiActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    /**
     * Declares one callback for a finished recording, with its path and length in seconds, and one
     * for an aborted recording.
     */
    public interface RecordCallback {
        
        void onRecordFinished(String path, int seconds);
        
        void onRecordAborted();
        
    }
	
}
